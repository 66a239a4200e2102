// Stand-in for the Bugly upgrade SDK: there is never an upgrade or patch; a check the user asks for answers
// "no update" with the app's own message for it (string no_updata_version).
package com.tencent.bugly.beta;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.bugly.Bugly;

import java.util.ArrayList;
import java.util.List;

public class Beta {
    public static boolean autoCheckUpgrade = true;
    public static boolean enableNotification;
    public static List<Class<?>> canShowUpgradeActs = new ArrayList<Class<?>>();

    public static void installTinker() {
    }

    public static void checkUpgrade() {
        checkUpgrade(true, false);
    }

    public static void checkUpgrade(boolean manual, boolean silent) {
        final Context c = Bugly.context;
        final int message = c == null ? 0 : c.getResources().getIdentifier("no_updata_version", "string", c.getPackageName());
        if (!manual || silent || message == 0) {
            return;
        }
        // The answer comes a moment later, as that of a check over the network would.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(c, message, Toast.LENGTH_SHORT).show();
            }
        }, 500);
    }
}
