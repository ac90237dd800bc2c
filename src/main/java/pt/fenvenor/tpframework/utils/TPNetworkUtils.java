/*
 * Checks connectivity through ConnectivityManager, optionally telling the user when there is none.
 */
package pt.fenvenor.tpframework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Network helpers.
 */
public class TPNetworkUtils {

	/**
	 * Whether the device is online; when offline and showToast is true, a toast shows message.
	 */
	public static boolean checkInternetConnectionToast(Context context, boolean showToast, String message) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active, which counts as offline; a network that exists but is
		// not connected is offline too.
		NetworkInfo info = cm.getActiveNetworkInfo();
		boolean connected = info != null && info.isConnected();
		if (!connected && showToast) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
		return connected;
	}
}
