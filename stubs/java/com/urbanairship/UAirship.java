// Stand-in for Urban Airship's UAirship: takeOff keeps the application and options; shared() is null before it.
package com.urbanairship;

import android.app.Application;

public class UAirship {

    private static UAirship shared;

    private final Application application;
    private final AirshipConfigOptions options;

    private UAirship(Application application, AirshipConfigOptions options) {
        this.application = application;
        this.options = options;
    }

    public static void takeOff(Application application, AirshipConfigOptions options) {
        shared = new UAirship(application, options);
    }

    public static UAirship shared() {
        return shared;
    }

    public Application getApplication() {
        return application;
    }

    public AirshipConfigOptions getAirshipConfigOptions() {
        return options;
    }
}
