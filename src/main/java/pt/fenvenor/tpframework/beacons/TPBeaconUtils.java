/*
 * Builds beacon lists from a JSON configuration and checks whether the beacon library can run on
 * the device. parseBeaconsJson walks the "Beacons" array and hands each element to
 * parseBeaconArray. That method reads the scalar fields and turns the "OnEntry" and "OnExit"
 * objects into actions using parseBeaconAlert and parseBeaconOptions. Each helper catches its own
 * exceptions and returns null, so a malformed beacon is dropped while the others are kept. A
 * missing top-level array, however, yields null rather than an empty list.
 */
package pt.fenvenor.tpframework.beacons;

import android.content.Context;
import android.util.Log;

import com.radiusnetworks.ibeacon.IBeaconManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pt.fenvenor.tpframework.beacons.TPBeaconAction.ACTION_CATERGORY;

public class TPBeaconUtils {

	private static String TAG = "TPBeacons";
	
	/**
	 * Ler e parsing do JSON para os Beacons
	 * @param jsonData JSONObject para parsing para os Beacons
	 * @return Retorna uma lista de Beacons {@code List<TPBeacon>}
	 */
	public static List<TPBeacon> parseBeaconsJson(JSONObject jsonData) {

		List<TPBeacon> beacons = new ArrayList<TPBeacon>();

		try {

			// A missing "Beacons" key throws here, so the method returns null; an empty array
			// returns an empty list.
			JSONArray beaconArray = jsonData.getJSONArray("Beacons");

			for (int i = 0; i < beaconArray.length(); i++) {
				TPBeacon beacon = parseBeaconArray(beaconArray.getJSONObject(i));
				if (beacon != null)
					beacons.add(beacon);
			}

			return beacons;

		} catch (Exception ex) {
			Log.e(TAG, "parseBeaconsJson: " + ex.getMessage());
		}

		return null;

	}

	private static TPBeacon parseBeaconArray(JSONObject jsonObject) {
		TPBeacon beacon = null;
		try {

			beacon = new TPBeacon();

			// Identifier, UUID, Interval and Version are required, and a missing one throws and
			// discards the whole beacon. Major and Minor stay 0 when absent, which the service
			// turns into a null region field that matches any value.
			beacon.setIdentifier(jsonObject.getString("Identifier"));
			beacon.setUuid(jsonObject.getString("UUID"));
			beacon.setInterval(jsonObject.getInt("Interval"));
			beacon.setVersions(jsonObject.getInt("Version"));
			if (jsonObject.has("Major"))
				beacon.setMajor(jsonObject.getInt("Major"));
			if (jsonObject.has("Minor"))
				beacon.setMinor(jsonObject.getInt("Minor"));

			if (jsonObject.has("OnEntry")) {

				TPBeaconAction action = new TPBeaconAction();
				action.setActionCategory(ACTION_CATERGORY.ON_ENTRY);

				if (jsonObject.getJSONObject("OnEntry").has("Alert")) {
					TPBeaconAlert alert = parseBeaconAlert(jsonObject.getJSONObject("OnEntry").getJSONObject("Alert"));
					if (alert != null) {
						action.setAlertContent(alert);
					}
				}

				if (jsonObject.getJSONObject("OnEntry").has("Type")) {
					action.setActionType(jsonObject.getJSONObject("OnEntry").getInt("Type"));
				}

				// Options is required inside OnEntry: getJSONObject throws when it is absent and
				// the whole beacon is discarded. A missing Alert or Type only leaves the action
				// without it.
				TPBeaconOptions options = parseBeaconOptions(jsonObject.getJSONObject("OnEntry").getJSONObject("Options"));
				if (options != null)
					action.setOptions(options);

				beacon.addAction(action);
			}

			if (jsonObject.has("OnExit")) {

				TPBeaconAction action = new TPBeaconAction();
				action.setActionCategory(ACTION_CATERGORY.ON_EXIT);

				if (jsonObject.getJSONObject("OnExit").has("Alert")) {
					TPBeaconAlert alert = parseBeaconAlert(jsonObject.getJSONObject("OnExit").getJSONObject("Alert"));
					if (alert != null) {
						action.setAlertContent(alert);
					}
				}

				if (jsonObject.getJSONObject("OnExit").has("Type")) {
					action.setActionType(jsonObject.getJSONObject("OnExit").getInt("Type"));
				}

				TPBeaconOptions options = parseBeaconOptions(jsonObject.getJSONObject("OnExit").getJSONObject("Options"));
				if (options != null)
					action.setOptions(options);

				beacon.addAction(action);
			}

		} 
		catch (Exception ex) {
			Log.e("MILLENIUM", "parseBeaconArray: " + ex.getMessage());
			beacon = null;
		}

		return beacon;
	}

	private static TPBeaconOptions parseBeaconOptions(JSONObject jsonObject) {
		try {

			TPBeaconOptions options = new TPBeaconOptions();

			Iterator<String> iter = jsonObject.keys();
			while (iter.hasNext()) {
				String key = iter.next();
				// Each value is stored as its toString text, so the number 5 becomes "5" and a
				// nested object becomes its JSON text.
				String value = jsonObject.get(key).toString();
				options.addOption(key, value);
			}

			return options;

		} catch (Exception ex) {
			Log.e(TAG, "parseBeaconAlert: " + ex.getMessage());
		}

		return null;
	}

	private static TPBeaconAlert parseBeaconAlert(JSONObject jsonObject) {
		TPBeaconAlert alert = null;
		try {

			alert = new TPBeaconAlert();

			// Title, Message and Sound are required; if any is missing the alert is null and the
			// action is kept without one. LedColor stays null when absent.
			alert.setTitle(jsonObject.getString("Title"));
			alert.setMessage(jsonObject.getString("Message"));
			alert.setSound(jsonObject.getString("Sound"));
			if (jsonObject.has("LedColor"))
				alert.setLedColor(jsonObject.getString("LedColor"));

		} catch (Exception ex) {
			Log.e(TAG, "parseBeaconAlert: " + ex.getMessage());
			alert = null;
		}

		return alert;
	}
	
	public static boolean isBeaconsServiceAvailable(Context context) {
		boolean isAvailable = false;
		try {
			// Any exception from getting the manager or checking availability is reported as
			// unavailable.
			IBeaconManager beaconManager = IBeaconManager.getInstanceForApplication(context);
			isAvailable = beaconManager.checkAvailability();

		}
		catch (Exception ex) {
			isAvailable = false;
		}

		return isAvailable;
	}

}
