/*
 * Sends Google Analytics screen views and events through one shared EasyTracker, created on the
 * first getInstance call; the context passed in that first call is kept, and contexts passed later
 * are ignored.
 */
package pt.fenvenor.tpframework.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class Tracking {

	private static Tracking _instance;

	private Context context;
	private EasyTracker tracker;

	public static Tracking getInstance(Context context) {
		if (_instance == null) {
			_instance = new Tracking();
			_instance.context = context;
			_instance.tracker = EasyTracker.getInstance(context);
		}

		return _instance;
	}

	public void trackPageView(String pageName) {

		// Using EasyTracker 
		tracker.set("&cd", pageName);
		tracker.send(MapBuilder.createAppView().build());
	}


	public void trackEvent(String category, String action, String label, String value) {
		// Using EasyTracker 
		tracker.set("&ec", category);

		// Action and label are stored on the tracker only when they are non-null and non-empty,
		// and the send below reads them back from the tracker. So an empty action or label reuses
		// whatever an earlier event left there.
		if (!TextUtils.isEmpty(action))
			tracker.set("&ea", action);

		if (!TextUtils.isEmpty(label))
			tracker.set("&el", label);

		if (!TextUtils.isEmpty(value))
			tracker.set("&ev", value);

		tracker.send(MapBuilder.createEvent(category, tracker.get("&ea"), tracker.get("&el"), null).build());
	}

}
