// Stand-in for the Bugly upgrade SDK: there is never an upgrade or patch.
package com.tencent.bugly.beta;

import java.util.ArrayList;
import java.util.List;

public class Beta {
    public static boolean autoCheckUpgrade = true;
    public static boolean enableNotification;
    public static List<Class<?>> canShowUpgradeActs = new ArrayList<Class<?>>();

    public static void installTinker() {
    }

    public static void checkUpgrade() {
    }

    public static void checkUpgrade(boolean manual, boolean silent) {
    }
}
