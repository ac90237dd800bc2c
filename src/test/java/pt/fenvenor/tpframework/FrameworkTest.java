/*
 * Checks that TPApplication copies its TPConfigurationInterface into static fields and uses it to
 * set up Facebook and Urban Airship and to load fonts. It also checks that TPFramework starts
 * Crashlytics, New Relic, the image loader and tracking, and that TPImageService masks photos.
 * Most tests run under ConfiguredApp, whose onCreate sets the configuration before the framework's
 * own onCreate; one test swaps in an app whose Facebook id is empty. Library state is read back
 * through static calls such as SimpleFacebook.getConfiguration, NewRelic.getStartedToken and
 * EasyTracker.getSentHits, and SimpleFacebook is reset after each test.
 */
package pt.fenvenor.tpframework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.crashlytics.android.Crashlytics;
import com.google.analytics.tracking.android.EasyTracker;
import com.newrelic.agent.android.NewRelic;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Map;

import pt.fenvenor.tpframework.analytics.Tracking;
import pt.fenvenor.tpframework.imageloader.TPImageService;

/**
 * Robolectric creates this application and runs its onCreate before each test, unless a test names
 * another application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTest.ConfiguredApp.class)
public class FrameworkTest {

    /**
     * One shared array, so tests can compare what the framework passed on with the exact array the
     * configuration gave.
     */
    static final Permission[] PERMISSIONS = { Permission.EMAIL, Permission.USER_FRIENDS };

    /**
     * Fixed values, each distinct, so a test can tell which getter fed which field; only the
     * Facebook id is chosen per app.
     */
    static class Conf implements TPConfigurationInterface {
        final String facebookId;
        Conf(String facebookId) { this.facebookId = facebookId; }
        public boolean isUAinProduction() { return true; }
        public String getUAdevelopmentAppKey() { return "dev-key"; }
        public String getUAdevelopmentAppSecret() { return "dev-secret"; }
        public String getUAproductionAppKey() { return "prod-key"; }
        public String getUAproductionAppSecret() { return "prod-secret"; }
        public String getGCMSender() { return "gcm"; }
        public String getYoutubeDeveloperKey() { return "yt-key"; }
        public String getFacebookApplicationId() { return facebookId; }
        public Permission[] getFacebookPermissions() { return PERMISSIONS; }
        public boolean requestAllFacebookPermissionsAtOnce() { return true; }
    }

    public static class ConfiguredApp extends TPApplication {
        @Override
        public void onCreate() {
            // configurationFile must be set before super.onCreate reads it; without it onCreate
            // throws, as onCreateWithoutConfigurationFails shows.
            configurationFile = new Conf("fb-id");
            super.onCreate();
        }
    }

    public static class NoFacebookApp extends TPApplication {
        @Override
        public void onCreate() {
            // An empty id, to check that Facebook is then left unconfigured while everything else
            // still loads.
            configurationFile = new Conf("");
            super.onCreate();
        }
    }

    @After
    public void tearDown() {
        // SimpleFacebook keeps its configuration statically, so it is cleared to stop one test's
        // setup from showing up in the next.
        SimpleFacebook.reset();
    }

    @Test
    public void onCreateCopiesConfigurationTakesOffAndLoadsFonts() {
        TPApplication app = (TPApplication) RuntimeEnvironment.getApplication();
        assertEquals("yt-key", TPApplication.YOUTUBE_DEVELOPER_KEY);
        assertEquals("fb-id", TPApplication.FACEBOOK_APP_ID);
        assertArrayEquals(PERMISSIONS, TPApplication.FACEBOOK_PERMISSIONS);
        assertTrue(TPApplication.REQUEST_ALL_PERMISSIONS_AT_ONCE);
        SimpleFacebookConfiguration fb = SimpleFacebook.getConfiguration();
        assertEquals("fb-id", fb.getAppId());
        assertArrayEquals(PERMISSIONS, fb.getPermissions());
        assertTrue(fb.isAllPermissionsAtOnce());

        // Airship must have taken off with this application, the configuration's production flag,
        // its keys and the GCM sender.
        assertSame(app, UAirship.shared().getApplication());
        AirshipConfigOptions options = UAirship.shared().getAirshipConfigOptions();
        assertTrue(options.inProduction);
        // All five values are joined into one string, so a swapped key and secret show up in a
        // single comparison.
        assertEquals("dev-key dev-secret prod-key prod-secret gcm", options.developmentAppKey + " "
                + options.developmentAppSecret + " " + options.productionAppKey + " "
                + options.productionAppSecret + " " + options.gcmSender);

        // One font per entry of R.array.fonts, in its order.
        assertEquals("fonts/font_regular.ttf", shadowOf(app.getFont(0)).getFontDescription().getFamilyName());
        // Index 2 is the third entry; index 1 isn't checked.
        assertEquals("fonts/font_bold.ttf", shadowOf(app.getFont(2)).getFontDescription().getFamilyName());
    }

    @Test
    @Config(application = NoFacebookApp.class)
    public void facebookIsSetUpOnlyWithAnId() {
        assertEquals("", TPApplication.FACEBOOK_APP_ID);
        assertNull(SimpleFacebook.getConfiguration());
        assertEquals("yt-key", TPApplication.YOUTUBE_DEVELOPER_KEY);
    }

    @Test
    public void onCreateWithoutConfigurationFails() {
        // A bare TPApplication is attached to a base context through reflection so that getString
        // works, but its configurationFile is never set.
        TPApplication bare = new TPApplication();
        ReflectionHelpers.callInstanceMethod(Application.class, bare, "attach",
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()));
        try {
            bare.onCreate();
            // fail throws an AssertionError, which this RuntimeException catch doesn't take, so a
            // missing exception still fails the test.
            fail();
        } catch (RuntimeException e) {
            assertEquals(bare.getString(R.string.configuration_file_needed), e.getMessage());
        }
    }

    @Test
    public void getFontErrors() {
        TPApplication app = (TPApplication) RuntimeEnvironment.getApplication();
        try {
            // With three fonts loaded, index 3 is one past the end, and the message gives both the
            // index and the count.
            app.getFont(3);
            fail();
        } catch (IndexOutOfBoundsException e) {
            assertEquals("Font index 3 is out of bounds (3 fonts).", e.getMessage());
        }
        // As if R.array.fonts were empty.
        ReflectionHelpers.setField(app, "fonts", new Typeface[0]);
        try {
            // With no fonts the error becomes the fonts_declaration_error text.
            // IndexOutOfBoundsException is also a RuntimeException, so only the message tells the
            // two cases apart.
            app.getFont(0);
            fail();
        } catch (RuntimeException e) {
            assertEquals(app.getString(R.string.fonts_declaration_error), e.getMessage());
        }
    }

    @Test
    public void frameworkStartsServicesAndImageLoader() {
        // ImageLoader is a singleton that keeps its state between tests, so it is destroyed to let
        // initImageLoader initialise it again.
        if (ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().destroy();
        // Cleared so the assertions below prove that initImageLoader built new display options.
        TPImageService.optionsListLoader = null;
        TPImageService.imageOnFail = R.drawable.is_on_fail;
        TPFramework framework = TPFramework.getInstance(RuntimeEnvironment.getApplication());
        framework.initCrashlytics();
        framework.initNewRelic("relic-token");
        framework.initImageLoader();
        assertTrue(Crashlytics.isStarted());
        assertEquals("relic-token", NewRelic.getStartedToken());
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(TPImageService.optionsListLoader.shouldShowImageOnFail());
        // Images for lists are decoded as RGB_565.
        assertEquals(Bitmap.Config.RGB_565, TPImageService.optionsListLoader.getDecodingOptions().inPreferredConfig);
    }

    @Test
    public void trackingSendsPageViewsAndEvents() {
        Tracking tracking = TPFramework.getInstance(RuntimeEnvironment.getApplication()).getTracking();
        EasyTracker tracker = EasyTracker.getInstance(RuntimeEnvironment.getApplication());
        tracking.trackPageView("Home");
        // In a Google Analytics hit, "&cd" is the screen name and "&t" the hit type.
        Map<String, String> hit = last(tracker);
        assertEquals("Home appview", hit.get("&cd") + " " + hit.get("&t"));

        tracking.trackEvent("quiz", "answer", "q1", "10");
        // event joins "&ec", "&ea", "&el" and "&ev", which are the category, action, label and
        // value.
        assertEquals("quiz answer q1 10", event(last(tracker)));
        assertEquals("event", last(tracker).get("&t"));
        // Empty action, label and value are not set: the earlier ones stay.
        tracking.trackEvent("menu", "", null, "");
        assertEquals("menu answer q1 10", event(last(tracker)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void maskPhotoTakesWatermarkShapeAndCentre() {
        // Landscape photo, red and blue outer quarters: only its green centre fits the 16x16 dot.
        Bitmap photo = stripes(200, 100, true);
        Bitmap mask = TPImageService.makeMaskPhoto(RuntimeEnvironment.getApplication(), photo,
                android.R.drawable.presence_online);
        assertEquals("16x16", mask.getWidth() + "x" + mask.getHeight());
        // The corner lies outside the round drawable, so the mask leaves it fully transparent,
        // while the centre is opaque.
        assertEquals(0, Color.alpha(mask.getPixel(0, 0)));
        assertGreen(mask.getPixel(2, 8));
        assertGreen(mask.getPixel(13, 8));
        assertEquals(255, Color.alpha(mask.getPixel(8, 8)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void maskPhotoWithFrameDrawsFrameOver() {
        // Portrait photo into the opaque 48x48 is_on_fail, with a 16x16 round frame at the origin.
        Bitmap photo = stripes(100, 200, false);
        // stripes(100, 200, false) paints red rows 0–50 and blue rows 150–200 around a green band.
        // Green near the top (y = 2) and bottom (y = 45) shows that the portrait photo is cut from
        // its middle in height.
        Bitmap mask = TPImageService.makeMaskPhoto(RuntimeEnvironment.getApplication(), photo,
                R.drawable.is_on_fail, android.R.drawable.presence_online);
        // The result takes the size of the mask drawable is_on_fail, not that of the photo or the
        // frame.
        assertEquals("48x48", mask.getWidth() + "x" + mask.getHeight());
        assertGreen(mask.getPixel(40, 2));
        assertGreen(mask.getPixel(40, 45));
        // The corner (0,0) stays green because the round frame doesn't cover it. The frame's
        // centre at (8,8) shows the frame's own colour, so the frame is drawn over the photo.
        assertGreen(mask.getPixel(0, 0));
        assertEquals(Color.rgb(153, 204, 0), mask.getPixel(8, 8));
    }

    /**
     * Fills w x h with green, then paints the first quarter red and the last quarter blue, across
     * the width when across is true and down the height otherwise; for the landscape test q = 200
     * / 4 = 50.
     */
    private static Bitmap stripes(int w, int h, boolean across) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GREEN);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        int q = (across ? w : h) / 4;
        p.setColor(Color.RED);
        c.drawRect(0, 0, across ? q : w, across ? h : q, p);
        p.setColor(Color.BLUE);
        c.drawRect(across ? w - q : 0, across ? 0 : h - q, w, h, p);
        return b;
    }

    private static void assertGreen(int pixel) {
        // Loose thresholds allow for colours mixed by scaling, and the pixel in hex is the failure
        // message.
        assertTrue(Integer.toHexString(pixel), Color.green(pixel) > 200 && Color.red(pixel) < 40 && Color.blue(pixel) < 40);
    }

    private static Map<String, String> last(EasyTracker tracker) {
        // Returns the most recent hit; it throws if none has been sent.
        return tracker.getSentHits().get(tracker.getSentHits().size() - 1);
    }

    private static String event(Map<String, String> hit) {
        return hit.get("&ec") + " " + hit.get("&ea") + " " + hit.get("&el") + " " + hit.get("&ev");
    }
}
