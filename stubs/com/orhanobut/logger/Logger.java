// Stand-in for the orhanobut logger: keeps the adapters added (nothing logs through them).
package com.orhanobut.logger;

import java.util.ArrayList;
import java.util.List;

public class Logger {
    private static final List<AndroidLogAdapter> adapters = new ArrayList<AndroidLogAdapter>();

    public static void addLogAdapter(AndroidLogAdapter adapter) {
        adapters.add(adapter);
    }
}
