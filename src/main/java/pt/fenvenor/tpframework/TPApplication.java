/*
 * Boots app-wide services from a configuration object, which a subclass must supply in
 * configurationFile before onCreate checks it. onCreate copies the push, YouTube and Facebook
 * values into static fields, configures SimpleFacebook only when an app id is present, then starts
 * Urban Airship and loads fonts from assets. getFont serves those fonts by their position in the
 * fonts string array. getContextOfApplication exposes the stored application context to code that
 * has no Context of its own.
 */
package pt.fenvenor.tpframework;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.Logger;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

public class TPApplication extends Application {

    /**
     * Filled from configurationFile in onCreate, so reading it earlier gives the empty default.
     */
    public static String YOUTUBE_DEVELOPER_KEY = "";
    public static boolean shareOnFacebook = false;
    public static boolean loginToGetDetails = false;
    public static Permission[] FACEBOOK_PERMISSIONS;
    public static boolean REQUEST_ALL_PERMISSIONS_AT_ONCE = false;
    public static String FACEBOOK_APP_ID;

    public static String SHARE_FACEBOOK_URL;
    public static String SHARE_GENERIC_TITLE;
    public static String SHARE_FACEBOOK_TITLE;
    public static String SHARE_FACEBOOK_DESCRIPTION;
    public static String SHARE_FACEBOOK_IMAGE;
    public static String SHARE_GENERIC_TEXT;
    public static String SHARE_EMAIL_SUBJECT;
    public static String SHARE_EMAIL_TEXT;
    public static String SHARE_EMAIL_FOOTER;
    public static String TAG_APPNAME_ERROR;
    public static String SHARE_TWITTER_TAG;
    public static String SHARE_TWITTER_TEXT;
    public static String SHARE_FACEBOOK_CAPTION;
    public static String SHARE_TWITTER_URL;


    /**
     * Returns null until onCreate has run.
     */
    public static Context getContextOfApplication() {
        return mContextOfApplication;
    }

    private static Context mContextOfApplication;

    /**
     * Stays null unless a subclass assigns it in a constructor, in a field initializer, or in its
     * onCreate override before calling super; onCreate throws on null.
     */
    protected TPConfigurationInterface configurationFile = null;
    private Typeface[] fonts;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the null check because the error message is read through this context.
        mContextOfApplication = getApplicationContext();

        if (configurationFile == null)
            throw new RuntimeException(mContextOfApplication.getString(R.string.configuration_file_needed));

        // Starts from the default options, then overrides the keys, secrets, production flag and
        // GCM sender with configured values before takeOff consumes them.
        AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);
        options.inProduction = configurationFile.isUAinProduction();
        options.developmentAppKey = configurationFile.getUAdevelopmentAppKey();
        options.developmentAppSecret = configurationFile.getUAdevelopmentAppSecret();
        options.productionAppKey = configurationFile.getUAproductionAppKey();
        options.productionAppSecret = configurationFile.getUAproductionAppSecret();
        options.gcmSender = configurationFile.getGCMSender();

        YOUTUBE_DEVELOPER_KEY = configurationFile.getYoutubeDeveloperKey();

        FACEBOOK_APP_ID = configurationFile.getFacebookApplicationId();
        FACEBOOK_PERMISSIONS = configurationFile.getFacebookPermissions();
        REQUEST_ALL_PERMISSIONS_AT_ONCE = configurationFile.requestAllFacebookPermissionsAtOnce();


        // With an empty or null app id, SimpleFacebook gets no configuration here.
        if (!TextUtils.isEmpty(FACEBOOK_APP_ID)) {
            SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
                    .setAppId(FACEBOOK_APP_ID)
                    .setPermissions(FACEBOOK_PERMISSIONS)
                    .setAskForAllPermissionsAtOnce(REQUEST_ALL_PERMISSIONS_AT_ONCE)
                    .build();

            SimpleFacebook.setConfiguration(configuration);
        }

        // Create the Airship singleton
        UAirship.takeOff(this, options);

        Logger.logLevel = Log.VERBOSE;

        // No custom notification builder
        PushManager.shared().setNotificationBuilder(null);

        initFonts();
    }

    private void initFonts() {
        // Each name becomes assets/fonts/<name>, and its position in the array is the index that
        // getFont accepts.
        String[] fontsFiles = mContextOfApplication.getResources().getStringArray(R.array.fonts);
        fonts = new Typeface[fontsFiles.length];

        for (int i = 0; i < fontsFiles.length; i++) {
            fonts[i] = Typeface.createFromAsset(mContextOfApplication.getAssets(), "fonts/" + fontsFiles[i]);
        }
    }

    public Typeface getFont(int index) {
        // Example: with 3 fonts, index 2 returns the third font; index 3 passes the check 3 > 2
        // and throws with 3 and 3 as message arguments.
        if (fonts.length == 0)
            throw new RuntimeException(mContextOfApplication.getString(R.string.fonts_declaration_error));
        if (index > fonts.length - 1)
            throw new IndexOutOfBoundsException(mContextOfApplication.getString(R.string.fonts_index_out_of_bounds, index, fonts.length));

        return fonts[index];
    }
}
