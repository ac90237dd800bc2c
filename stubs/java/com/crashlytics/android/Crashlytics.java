// Stand-in for Crashlytics: start only records that crash reporting was started.
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

    private static boolean started;

    public static void start(Context context) {
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }
}
