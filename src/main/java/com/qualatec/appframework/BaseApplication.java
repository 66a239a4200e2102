/*
 * Holds one process-wide Context for static helpers. It is set in onCreate when the app's
 * Application extends this class, or through setContext otherwise.
 */
package com.qualatec.appframework;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }

    /** For hosts whose Application does not extend this class. */
    public static void setContext(Context context) {
        // Prefers the application context, so the static field does not keep an Activity alive.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }
}
