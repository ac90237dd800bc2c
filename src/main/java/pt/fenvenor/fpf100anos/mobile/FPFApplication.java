/*
 * Sets up the app before any screen. It supplies a configuration for TPApplication, the three
 * section feed addresses, the image loader defaults and a moments display profile, then fires the
 * intro request. The intro answer arrives later, so getIntroTitle, getIntroText and getIntroImage
 * return null until it has parsed, and stay null after a failure. showTVChooser is a separate
 * static helper that lets a screen pick a TV for playback through its own callbacks.
 */
package pt.fenvenor.fpf100anos.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sromku.simple.fb.Permission;

import org.apache.http.Header;
import org.json.JSONObject;

import pt.fenvenor.fpf100anos.mobile.intro.Intro;
import pt.fenvenor.fpf100anos.mobile.minutes.TVChooserAdapter;
import pt.fenvenor.fpf100anos.mobile.minutes.TVChooserInterface;
import pt.fenvenor.fpf100anos.mobile.moments.MomentsMobileMedia;
import pt.fenvenor.tpframework.TPApplication;
import pt.fenvenor.tpframework.TPConfigurationInterface;
import pt.fenvenor.tpframework.TPFramework;
import pt.fenvenor.tpframework.imageloader.TPImageService;

/**
 * The app's Application: configures TPApplication, the image loader and the feed addresses, and
 * loads the intro feed. The feed address is the manifest meta-data FEED_URL.
 */
public class FPFApplication extends TPApplication {

    /**
     * One shared client for the whole process; the intro request uses it during onCreate.
     */
    public static AsyncHttpClient clientHttp = new AsyncHttpClient();
    /**
     * Built from FEED_URL in onCreate, so they are null before it runs.
     */
    public static String FEED_MINUTES;
    public static String FEED_MOMENTS;
    public static String FEED_QUIZ;
    public static DisplayImageOptions momentsListLoader;
    /**
     * IP of the TV chosen last; empty when playback stays on the phone.
     */
    public static String selectedIP = "";

    private Intro intro;

    @Override
    public void onCreate() {
        // No keys or ids exist for this app: every value is empty, so Facebook setup is skipped.
        configurationFile = new TPConfigurationInterface() {
            public boolean isUAinProduction() { return false; }
            public String getUAdevelopmentAppKey() { return ""; }
            public String getUAdevelopmentAppSecret() { return ""; }
            public String getUAproductionAppKey() { return ""; }
            public String getUAproductionAppSecret() { return ""; }
            public String getGCMSender() { return ""; }
            public String getYoutubeDeveloperKey() { return ""; }
            public String getFacebookApplicationId() { return ""; }
            public Permission[] getFacebookPermissions() { return new Permission[0]; }
            public boolean requestAllFacebookPermissionsAtOnce() { return false; }
        };
        super.onCreate();

        String feedUrl;
        try {
            // Reads the FEED_URL entry of the application's manifest meta-data; it is used as a
            // plain prefix, so a base ending in a slash gives base + "minutes.json" as a full
            // address.
            feedUrl = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("FEED_URL");
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package is not expected to fail; if it does, startup stops
            // here.
            throw new RuntimeException(e);
        }
        FEED_MINUTES = feedUrl + "minutes.json";
        FEED_MOMENTS = feedUrl + "moments.json";
        FEED_QUIZ = feedUrl + "quiz.json";

        // Placeholders shown while images load and when they fail, set before initImageLoader
        // runs.
        TPImageService.imageOnLoading = R.drawable.is_on_loading;
        TPImageService.imageOnFail = R.drawable.is_on_fail;
        TPFramework.getInstance(this).initImageLoader();
        // Moments list images are cached in memory and on disk and downsampled by powers of two.
        // They are decoded as RGB_565, two bytes per pixel instead of ARGB_8888's four, to cut
        // memory in long lists.
        momentsListLoader = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .showImageOnLoading(R.drawable.is_on_loading).showImageOnFail(R.drawable.is_on_fail)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // Asynchronous: onCreate returns before the answer, and the app's lang string is sent as
        // the lang query parameter.
        clientHttp.get(feedUrl + "intro.json", new RequestParams("lang", getString(R.string.lang)), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The intro object sits under response.intro; it is turned back into a string
                    // so Gson can map it onto Intro, and any parse error leaves intro null.
                    String json = new JSONObject(new String(responseBody)).getJSONObject("response").getJSONObject("intro").toString();
                    intro = new Gson().fromJson(json, Intro.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The intro keeps the layout's own text.
            }
        });
    }

    public String getIntroTitle() {
        return intro == null ? null : intro.getTitle();
    }

    public String getIntroText() {
        return intro == null ? null : intro.getDescription();
    }

    /**
     * The intro image link for this screen, chosen as the other screens choose theirs: tablets by
     * screen height, phones by density bucket.
     */
    public String getIntroImage() {
        if (intro == null || intro.getMobile() == null || intro.getMobile().getImage() == null) {
            return null;
        }
        MomentsMobileMedia media = intro.getMobile().getImage();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Tablets pick by pixel height: 800 px is above 720 but not above 1080, so it gets the
        // xxhdpi link, while exactly 720 falls to xhdpi.
        if (getResources().getBoolean(R.bool.isTablet)) {
            int height = metrics.heightPixels;
            return height > 1080 ? media.getXxxhdpi() : height > 720 ? media.getXxhdpi() : height > 480 ? media.getXhdpi()
                    : height > 320 ? media.getHdpi() : height > 240 ? media.getMdpi() : media.getLdpi();
        }
        // Phones pick by density bucket; densities other than the six named ones reach the default
        // branch.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW: return media.getLdpi();
            case DisplayMetrics.DENSITY_MEDIUM: return media.getMdpi();
            case DisplayMetrics.DENSITY_HIGH: return media.getHdpi();
            case DisplayMetrics.DENSITY_XHIGH: return media.getXhdpi();
            case DisplayMetrics.DENSITY_XXHIGH: return media.getXxhdpi();
            case DisplayMetrics.DENSITY_XXXHIGH: return media.getXxxhdpi();
            default: return "";
        }
    }

    /**
     * Lists the adapter's TVs in a dialog. A tap hands that TV to the chooser and closes the
     * dialog; cancelling keeps playback on the phone.
     */
    public static Dialog showTVChooser(Activity activity, final TVChooserAdapter adapter, final TVChooserInterface chooser) {
        // A new dialog is built on each call; returning it lets the caller dismiss it early.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.tv_chooser_layout);
        ListView list = (ListView) dialog.findViewById(R.id.tv_chooser_layout_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closing through dismiss does not fire the cancel listener, so a chosen TV never
                // also reports phoneChoosed.
                chooser.tvChoosed(adapter.getItem(position).getDevice());
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                chooser.phoneChoosed();
            }
        });
        dialog.show();
        return dialog;
    }
}
