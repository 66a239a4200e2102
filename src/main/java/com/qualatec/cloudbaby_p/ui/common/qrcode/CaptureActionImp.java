/*
 * Passes each decoded symbol to HandleQRCodeUrl; when that declines the code, scanning is
 * cancelled and the album entry view is made visible.
 */
package com.qualatec.cloudbaby_p.ui.common.qrcode;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.qualatec.zbar.CaptureAction;
import com.qualatec.zbar.ViewfinderView;

import net.sourceforge.zbar.Symbol;

public class CaptureActionImp implements CaptureAction {

    @Override
    public void action(FragmentActivity activity, Symbol sym, ViewfinderView viewfinderView, View qr_sys_album_rl) {
        if(!HandleQRCodeUrl.handleUrl(activity, sym)){
            viewfinderView.cancelScan();
            qr_sys_album_rl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initCustemView(FragmentActivity activity) {

    }
}
