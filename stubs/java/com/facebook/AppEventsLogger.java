// Stand-in for the Facebook SDK's AppEventsLogger: remembers the app id an app was activated with.
package com.facebook;

import android.content.Context;

public class AppEventsLogger {

    private static String activatedAppId;

    public static void activateApp(Context context, String applicationId) {
        activatedAppId = applicationId;
    }

    /** The app id of the last activateApp, or null. */
    public static String getActivatedAppId() {
        return activatedAppId;
    }
}
