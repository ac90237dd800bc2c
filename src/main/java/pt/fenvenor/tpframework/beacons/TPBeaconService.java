package pt.fenvenor.tpframework.beacons;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.radiusnetworks.ibeacon.IBeacon;
import com.radiusnetworks.ibeacon.IBeaconConsumer;
import com.radiusnetworks.ibeacon.IBeaconManager;
import com.radiusnetworks.ibeacon.MonitorNotifier;
import com.radiusnetworks.ibeacon.RangeNotifier;
import com.radiusnetworks.ibeacon.Region;

import java.util.Collection;
import java.util.List;

import pt.fenvenor.tpframework.R;
import pt.fenvenor.tpframework.beacons.TPBeaconAction.ACTION_CATERGORY;
import pt.fenvenor.tpframework.utils.TPDialogUtils;

/**
 * Serviço que corre em background a monitorizar os Beacons.
 */
public class TPBeaconService extends Service implements IBeaconConsumer {

	private static final String TAG = "TPBeacons Service";

	/**
	 * Lista dos beacons configurados dentro do serviço.
	 */
	public static List<TPBeacon> BEACONS;
	/**
	 * Tempo de scanning dos beacons.
	 */
	public static int BACKGROUND_SCAN_PERIOD = 1000;
	/**
	 * Tempo de intervalo do scanning dos beacons.
	 */
	public static int BACKGROUND_BETWEEN_SCAN_PERIOD = 5000;
	/**
	 * Ouvir todos os eventos de um beacon dentro da sua região definida.
	 */
	public static boolean MONITORING_BEACONS_IN_REGION = true;
	/**
	 * Obter todos os beacons dentro de uma região.
	 */
	public static boolean RANGING_BEACONS_IN_REGION = false;
	/**
	 * Icon utilizado pelo serviço de beacons na notificação de segundo plano.
	 */
	public static int NOTIFICATION_ICON = 0;
	/**
	 * Activity utilizada na notificação de alertas.
	 */
	public static Activity ACTIVITY;



	public static List<TPBeaconInterface> CALLBACKS;

	private final int notID = 1;
	/**
	 * Region IDs are this pattern with the index into BEACONS, e.g. index 3 gives "BEACON_3". They
	 * are parsed back by that index, so BEACONS must keep its order while the service runs.
	 */
	private String BEACON_TAG = "BEACON_%d";

	private ActivityManager activityManager;

	private IBeaconManager beaconManager = IBeaconManager.getInstanceForApplication(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		// isAppOpened uses this to choose between listener callbacks and notifications.
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		// Inicializar o binding do serviço para os Beacons
		beaconManager.bind(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed. onCreate then
		// binds again, and regions are rebuilt from the current static fields.
		return START_STICKY;
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		beaconManager.unBind(this);
	}

	/* (non-Javadoc)
	 * @see com.radiusnetworks.ibeacon.IBeaconConsumer#onIBeaconServiceConnect()
	 */
	@Override
	public void onIBeaconServiceConnect() {

		// A null or empty BEACONS stops the service and throws. BEACONS must be assigned before
		// the service starts.
		if (BEACONS == null) {
			this.stopSelf();
			throw new RuntimeException(this.getString(R.string.no_beacons_configured));
		}

		if (BEACONS.size() == 0) {
			this.stopSelf();
			throw new RuntimeException(this.getString(R.string.no_beacons_configured));
		}

		// The periods are milliseconds. The defaults scan for 1000 ms and then wait 5000 ms.
		beaconManager.setBackgroundScanPeriod(BACKGROUND_SCAN_PERIOD);
		beaconManager.setBackgroundBetweenScanPeriod(BACKGROUND_BETWEEN_SCAN_PERIOD);

		// O índice do beacon fica no ID único da região ("BEACON_<índice>"); 0 em major/minor significa qualquer valor
		for (int i = 0; i < BEACONS.size(); i++) {

			// A failure for one beacon is only logged, and the remaining beacons are still
			// registered.
			try 
			{
				if (MONITORING_BEACONS_IN_REGION) {
					// Because 0 maps to null, a beacon whose real major or minor is 0 cannot be
					// matched on that value alone.
					beaconManager.startMonitoringBeaconsInRegion(new Region(String.format(BEACON_TAG, i), BEACONS.get(i).getUuid(), 
							BEACONS.get(i).getMajor() ==0 ? null: BEACONS.get(i).getMajor(), BEACONS.get(i).getMinor() ==0 ? null : BEACONS.get(i).getMinor()));
				}

				// Ranging reuses the region IDs from monitoring, so both resolve to the same
				// BEACONS index.
				if (RANGING_BEACONS_IN_REGION) {
					beaconManager.startRangingBeaconsInRegion(new Region(String.format(BEACON_TAG, i), BEACONS.get(i).getUuid(), 
							BEACONS.get(i).getMajor() ==0 ? null: BEACONS.get(i).getMajor(), BEACONS.get(i).getMinor() ==0 ? null : BEACONS.get(i).getMinor()));
				}

			} 
			catch (Exception ex) {
				Log.e(TAG, "onIBeaconServiceConnect: " + ex.getMessage());
			}
		}

		beaconManager.setMonitorNotifier(new MonitorNotifier() {

			@Override
			public void didEnterRegion(Region region) {

				// "BEACON_3".split("_")[1] gives "3", which is the index into BEACONS.
				int beaconID = Integer.valueOf(region.getUniqueId().split("_")[1]);
				TPBeacon beacon = BEACONS.get(beaconID);

				enterRegion(region, beacon);
			}

			@Override
			public void didExitRegion(Region region) {

				int beaconID = Integer.valueOf(region.getUniqueId().split("_")[1]);
				TPBeacon beacon = BEACONS.get(beaconID);

				exitRegion(region, beacon);
			}

			@Override
			public void didDetermineStateForRegion(int state, Region region) {

				int beaconID = Integer.valueOf(region.getUniqueId().split("_")[1]);
				TPBeacon beacon = BEACONS.get(beaconID);

				// When the app is not in front the state is dropped. Unlike enter and exit, no
				// notification is shown.
				if (isAppOpened()) {
					if (CALLBACKS != null && CALLBACKS.size() > 0) {
						for (TPBeaconInterface cb : CALLBACKS) {
							cb.didDetermineStateForRegion(state, region, beacon);
						}
					}
				}
			}
		});

		beaconManager.setRangeNotifier(new RangeNotifier() {

			@Override
			public void didRangeBeaconsInRegion(Collection<IBeacon> iBeacons, Region region) {
				// Ranging results reach listeners whether or not the app is in front.
				if (CALLBACKS != null && CALLBACKS.size() > 0) {
					for (TPBeaconInterface cb : CALLBACKS) {
						cb.didRangeBeaconsInRegion(iBeacons, region);
					}
				}
			}
		});

	}

	/**
	 * Se a application está aberta.
	 * @return True caso a tarefa em primeiro plano seja desta application, false caso contrário.
	 */
	private boolean isAppOpened() {

		// The first running task is the most recent one. The app counts as open when that task's
		// top activity belongs to this package, compared ignoring case.
		List<RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
		return (tasks.get(0).topActivity.getPackageName().toString().equalsIgnoreCase(getPackageName().toString()));
	}

	/**
	 * Método de callback para a entrada de regiões que possuem beacons.
	 * @param region - Região dos beacons triggered.
	 * @param beacon - Beacons configurações
	 */
	public void enterRegion(Region region, TPBeacon beacon) {
		// In front, only listeners are called. Otherwise the ON_ENTRY alert, if any, becomes a
		// notification, and listeners are not called.
		if (isAppOpened()) {
			if (CALLBACKS != null && CALLBACKS.size() > 0) {
				for (TPBeaconInterface cb : CALLBACKS) {
					cb.didEnterRegion(region, beacon);
				}
			}
		} else {

			if (beacon != null && beacon.hasAction(ACTION_CATERGORY.ON_ENTRY)) {
				TPBeaconAction action = beacon.getAction(ACTION_CATERGORY.ON_ENTRY);
				if (action.getAlertContent() != null) {
					// LedColor is parsed as hex after removing "0x", e.g. "0x00FF00" gives 65280.
					// It must fit in an int. Without it the LED colour is 0.
					TPDialogUtils.createNotification(
							this, 
							ACTIVITY != null ? ACTIVITY.getClass() : null, 
									null, 
									action.getAlertContent().getMessage(), 
									action.getAlertContent().getTitle(), 
									action.getAlertContent().getMessage(), 
									1, 
									NOTIFICATION_ICON == 0 ? R.drawable.ic_stat_notif : NOTIFICATION_ICON, 
											null, 
											action.getAlertContent().getMessage(), 
											action.getAlertContent().getLedColor() == null ? 0 : Integer.valueOf(action.getAlertContent().getLedColor().replace("0x", ""), 16));
				}
			}
		}
	}

	/**
	 * Método de callback para a saída de regiões que possuem beacons.
	 * @param region - Região dos beacons triggered.
	 * @param beacon - Beacons configurações
	 */
	public void exitRegion(Region region, TPBeacon beacon) {
		// Same split as enterRegion, using the ON_EXIT action.
		if (isAppOpened()) {
			if (CALLBACKS != null && CALLBACKS.size() > 0) {
				for (TPBeaconInterface cb : CALLBACKS) {
					cb.didExitRegion(region, beacon);
				}
			}
		} else {

			if (beacon != null && beacon.hasAction(ACTION_CATERGORY.ON_EXIT)) {
				TPBeaconAction action = beacon.getAction(ACTION_CATERGORY.ON_EXIT);
				// The LedColor rule from enterRegion applies here too.
				if (action.getAlertContent() != null) {
					TPDialogUtils.createNotification(
							this, 
							ACTIVITY != null ? ACTIVITY.getClass() : null, 
									null, 
									action.getAlertContent().getMessage(), 
									action.getAlertContent().getTitle(), 
									action.getAlertContent().getMessage(), 
									1, 
									NOTIFICATION_ICON == 0 ? R.drawable.ic_stat_notif : NOTIFICATION_ICON, 
											null, 
											action.getAlertContent().getMessage(), 
											action.getAlertContent().getLedColor() == null ? 0 : Integer.valueOf(action.getAlertContent().getLedColor().replace("0x", ""), 16));
				}
			}
		}
	}

}
