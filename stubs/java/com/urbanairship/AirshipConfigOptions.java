// Stand-in for Urban Airship's AirshipConfigOptions: the keys and flags an app takes off with.
package com.urbanairship;

import android.content.Context;

public class AirshipConfigOptions {

    public boolean inProduction;
    public String developmentAppKey;
    public String developmentAppSecret;
    public String productionAppKey;
    public String productionAppSecret;
    public String gcmSender;

    /**
     * This ignores the context and leaves every field unset, unlike Urban Airship, which reads the
     * options from the app's airshipconfig.properties asset.
     */
    public static AirshipConfigOptions loadDefaultOptions(Context context) {
        return new AirshipConfigOptions();
    }
}
