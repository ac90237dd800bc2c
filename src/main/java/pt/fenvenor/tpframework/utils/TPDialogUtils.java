/*
 * Builds and posts the library's notifications on one shared channel with one fixed id.
 */
package pt.fenvenor.tpframework.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

/**
 * Notification helpers.
 */
public class TPDialogUtils {

	private static final String CHANNEL_ID = "tpframework";
	/**
	 * Fixed id: each new notification replaces the one still shown.
	 */
	private static final int NOTIFICATION_ID = 1;

	/**
	 * Posts a notification; a tap opens activityClass (with extras) when one is given. The
	 * channel is named after the app's label.
	 */
	public static void createNotification(Context context, Class<?> activityClass, Bundle extras,
			String ticker, String title, String text, int number, int smallIcon,
			Bitmap largeIcon, String bigText, int ledColor) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Channels exist from Android O on; creating one with an existing id does not add
			// another channel.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// The LED blinks in ledColor, 1000 ms on and 1000 ms off; auto-cancel removes the
		// notification once tapped.
		builder.setTicker(ticker)
				.setContentTitle(title)
				.setContentText(text)
				.setNumber(number)
				.setSmallIcon(smallIcon)
				.setLargeIcon(largeIcon)
				.setLights(ledColor, 1000, 1000)
				.setAutoCancel(true);
		// Without bigText the notification keeps its default single-line style.
		if (bigText != null) {
			builder.setStyle(new Notification.BigTextStyle().bigText(bigText));
		}
		// Without activityClass no content intent is set, so a tap only dismisses it.
		if (activityClass != null) {
			Intent intent = new Intent(context, activityClass);
			if (extras != null) {
				intent.putExtras(extras);
			}
			// Android 12 and later require the mutability flag on PendingIntents; request code 0
			// is used on every call.
			builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
		}
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
