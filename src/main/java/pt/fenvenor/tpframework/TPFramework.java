/*
 * Holds one process-wide instance that keeps the Context from its first getInstance call and
 * passes it to the Crashlytics, New Relic, image loader and tracking setup calls.
 */
package pt.fenvenor.tpframework;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.NewRelic;

import pt.fenvenor.tpframework.analytics.Tracking;
import pt.fenvenor.tpframework.imageloader.TPImageService;

public class TPFramework {

    private Context context;
    private static TPFramework _instance;

    private Crashlytics crashlytics;

    private NewRelic newRelic;

    private TPImageService imageService;

    private Tracking tracking;

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static TPFramework getInstance(Context context) {
        if (_instance == null) {
            _instance = new TPFramework();
            _instance.context = context;
        }
        return _instance;
    }

    private TPFramework() {
    }

    public void initCrashlytics() {
        _instance.crashlytics.start(context);
    }

    public void initNewRelic(String applicationToken) {
        _instance.newRelic.withApplicationToken(applicationToken).start(context);
    }

    public void initImageLoader() {
        _instance.imageService.initImageLoader(context);
    }

    /**
     * Each call asks Tracking for its instance, using the stored context.
     */
    public Tracking getTracking() {
        return Tracking.getInstance(context);
    }
}
