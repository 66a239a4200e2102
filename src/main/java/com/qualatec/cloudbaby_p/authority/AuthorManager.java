/*
 * Decides module visibility by mapping the current user's source to an Authority and comparing it
 * with the authority the module requires.
 */
package com.qualatec.cloudbaby_p.authority;

import android.text.TextUtils;

import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.ybb.thrift.base.account.UserSource;

public class AuthorManager {

    public static boolean authority(Modules modules){

        UserSource source = AccountManager.getInstance().getCurrentUserSource();

        return authority(source, modules);
    }

    public static boolean authority(UserSource source,Modules modules){

        Authority current = getAuthority(source);

        // PUBLIC passes for everyone; otherwise the levels must match, so UNSHOW modules never
        // pass because getAuthority yields only PRIVATE or FOREIGN.
        if(modules.getAuthority() == current || modules.getAuthority() == Authority.PUBLIC || (modules.getAuthority() == Authority.FOREIGN && current == Authority.FOREIGN))
            return true;

        return false;
    }

    /**
     * 根据用户来源获取用户权限
     * @param source
     * @return
     */
    public static Authority getAuthority(UserSource source){

        // A null source is treated as SystemGranted, which falls to the default branch.
        if(source == null) source = UserSource.SystemGranted;
        switch (source) {

            // Every source except Registered and CenterUser lands here, whatever the case order:
            // PRIVATE when the current user's class names are non-empty, else FOREIGN.
            default:
                if(!TextUtils.isEmpty(AccountManager.getInstance().getCurrentUser().classNames))
                    return Authority.PRIVATE;
                else
                    return Authority.FOREIGN;

            case Registered:
                return Authority.FOREIGN;
            case CenterUser:
                return Authority.FOREIGN;

        }
    }

}
