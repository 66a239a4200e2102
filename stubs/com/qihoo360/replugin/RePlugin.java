// Stand-in for the RePlugin plugin host: no plugins, so the application hooks do nothing.
package com.qihoo360.replugin;

import android.content.Context;
import android.content.res.Configuration;

public class RePlugin {
    public static class App {
        public static void attachBaseContext(Context context) {
        }

        public static void onCreate() {
        }

        public static void onLowMemory() {
        }

        public static void onTrimMemory(int level) {
        }

        public static void onConfigurationChanged(Configuration config) {
        }
    }
}
