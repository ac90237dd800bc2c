/*
 * Robolectric tests of the beacon framework. A JSON configuration is parsed by TPBeaconUtils into
 * TPBeaconService.BEACONS, the service is started, and region events are then driven by hand
 * through IBeaconManager's report methods. With the app's task in front, an event reaches the
 * TPBeaconInterface callback, which logs into heard; with another app in front, an alert becomes a
 * notification instead. The service is configured through static fields and the manager is a
 * singleton, so setUp and tearDown reset them all. Each test must set its statics and the front
 * task before calling startService.
 */
package pt.fenvenor.tpframework.beacons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.radiusnetworks.ibeacon.IBeacon;
import com.radiusnetworks.ibeacon.IBeaconManager;
import com.radiusnetworks.ibeacon.MonitorNotifier;
import com.radiusnetworks.ibeacon.Region;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import pt.fenvenor.tpframework.R;
import pt.fenvenor.tpframework.beacons.TPBeaconAction.ACTION_CATERGORY;

@RunWith(RobolectricTestRunner.class)
public class BeaconsTest {

    private static final String UUID = "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0";
    /**
     * Three beacons. door has major, minor and both actions with alerts: OnEntry of Type 2, OnExit
     * with no Type. hall has only the required fields. bad lacks a UUID, the one field hall has
     * that it does not, so the parse test expects it dropped.
     */
    private static final String JSON = "{\"Beacons\":["
            + "{\"Identifier\":\"door\",\"UUID\":\"" + UUID + "\",\"Interval\":5,\"Version\":1,\"Major\":10,\"Minor\":20,"
            + "\"OnEntry\":{\"Type\":2,\"Options\":{\"url\":\"http://x\"},"
            + "\"Alert\":{\"Title\":\"Welcome\",\"Message\":\"Hello in\",\"Sound\":\"ding\",\"LedColor\":\"0x00FF00\"}},"
            + "\"OnExit\":{\"Options\":{},"
            + "\"Alert\":{\"Title\":\"Bye\",\"Message\":\"See you\",\"Sound\":\"dong\",\"LedColor\":\"0xFF0000\"}}},"
            + "{\"Identifier\":\"hall\",\"UUID\":\"" + UUID + "\",\"Interval\":3,\"Version\":2},"
            + "{\"Identifier\":\"bad\",\"Interval\":3,\"Version\":2}]}";

    private Context context;
    /**
     * Callback calls in order, one string per call, so tests can check their order and, in
     * background, that none arrived.
     */
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Drops the manager singleton and switches Bluetooth LE off, so no regions or notifiers
        // survive from an earlier test.
        IBeaconManager.reset();
        // Parsed afresh for every test, because one test changes the parsed alert objects in
        // place.
        TPBeaconService.BEACONS = TPBeaconUtils.parseBeaconsJson(new JSONObject(JSON));
        TPBeaconService.CALLBACKS = Collections.<TPBeaconInterface>singletonList(new TPBeaconInterface() {
            public void didEnterRegion(Region region, TPBeacon beacon) {
                heard.add("enter " + region.getUniqueId() + " " + beacon.getIdentifier());
            }
            public void didExitRegion(Region region, TPBeacon beacon) {
                heard.add("exit " + region.getUniqueId() + " " + beacon.getIdentifier());
            }
            public void didDetermineStateForRegion(int state, Region region, TPBeacon beacon) {
                heard.add("state " + state + " " + beacon.getIdentifier());
            }
            public void didRangeBeaconsInRegion(Collection<IBeacon> iBeacons, Region region) {
                heard.add("ranged " + region.getUniqueId() + " " + iBeacons.size());
            }
        });
    }

    @After
    public void tearDown() {
        // These statics outlive the test object; without clearing them, the next test would
        // inherit the beacons, callbacks, activity and ranging flag.
        IBeaconManager.reset();
        TPBeaconService.BEACONS = null;
        TPBeaconService.CALLBACKS = null;
        TPBeaconService.ACTIVITY = null;
        TPBeaconService.RANGING_BEACONS_IN_REGION = false;
    }

    /** Makes the app's own task (or another app's) the one in front. */
    private void appInFront(boolean front) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The shadow then reports this single task. The tests show that its top package picks the
        // path: the app's own package gives callbacks, and another package gives notifications.
        task.topActivity = new ComponentName(front ? context.getPackageName() : "com.other.app", "Main");
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Arrays.asList(task));
    }

    private ServiceController<TPBeaconService> startService() {
        // Runs onCreate, then onStartCommand with flags 0 and start id 1, as a startService call
        // would.
        return Robolectric.buildService(TPBeaconService.class, new Intent(context, TPBeaconService.class)).create().startCommand(0, 1);
    }

    @Test
    public void parsesBeaconsAndActionsAndLeavesOutABadBeacon() {
        List<TPBeacon> beacons = TPBeaconService.BEACONS;
        // bad is left out, so door and hall hold positions 0 and 1, which name regions BEACON_0
        // and BEACON_1 below, in the same order.
        assertEquals(2, beacons.size());

        TPBeacon door = beacons.get(0);
        assertEquals("door", door.getIdentifier());
        assertEquals(UUID, door.getUuid());
        assertEquals(10, door.getMajor());
        assertEquals(20, door.getMinor());
        TPBeaconAction entry = door.getAction(ACTION_CATERGORY.ON_ENTRY);
        assertEquals(2, entry.getActionType());
        assertEquals("http://x", entry.getOptions().getValue("url"));
        assertEquals("Welcome", entry.getAlertContent().getTitle());
        assertEquals("Hello in", entry.getAlertContent().getMessage());
        assertEquals("0x00FF00", entry.getAlertContent().getLedColor());
        assertEquals("Bye", door.getAction(ACTION_CATERGORY.ON_EXIT).getAlertContent().getTitle());

        TPBeacon hall = beacons.get(1);
        assertEquals("hall", hall.getIdentifier());
        // Absent Major and Minor parse as 0, and the service turns that 0 into a null major and
        // minor on hall's Region.
        assertEquals(0, hall.getMajor());
        assertEquals(0, hall.getMinor());
        // No OnEntry or OnExit key gives an empty action set, so entering hall in background posts
        // nothing.
        assertTrue(hall.getActions().isEmpty());
    }

    @Test
    public void serviceRegistersOneRegionPerBeaconAndTellsCallbacksInFront() {
        // Needed only for the availability check. Other tests start the service with Bluetooth LE
        // off and still get regions and events.
        IBeaconManager.bluetoothLeAvailable = true;
        assertTrue(TPBeaconUtils.isBeaconsServiceAvailable(context));
        appInFront(true);
        startService();

        List<Region> regions = IBeaconManager.getInstanceForApplication(context).getMonitoredRegions();
        assertEquals(2, regions.size());
        assertEquals("BEACON_0", regions.get(0).getUniqueId());
        assertEquals(UUID, regions.get(0).getProximityUuid());
        assertEquals(Integer.valueOf(10), regions.get(0).getMajor());
        assertEquals(Integer.valueOf(20), regions.get(0).getMinor());
        assertNull(regions.get(1).getMajor());
        assertNull(regions.get(1).getMinor());

        // Each report calls the event method and then the state method, so two reports give four
        // entries, each naming the TPBeacon matched to its region.
        IBeaconManager.getInstanceForApplication(context).reportEnter("BEACON_1");
        IBeaconManager.getInstanceForApplication(context).reportExit("BEACON_0");
        assertEquals(Arrays.asList("enter BEACON_1 hall", "state " + MonitorNotifier.INSIDE + " hall",
                "exit BEACON_0 door", "state " + MonitorNotifier.OUTSIDE + " door"), heard);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // In front, door's exit alert takes the callback path only.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void inBackgroundTheAlertsBecomeNotifications() {
        // The activity that the notification's content intent opens, checked below by its class
        // name.
        TPBeaconService.ACTIVITY = Robolectric.buildActivity(Activity.class).get();
        appInFront(false);
        startService();
        IBeaconManager manager = IBeaconManager.getInstanceForApplication(context);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        manager.reportEnter("BEACON_1");
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        manager.reportEnter("BEACON_0");
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Welcome", shadowOf(n).getContentTitle().toString());
        assertEquals("Hello in", shadowOf(n).getContentText().toString());
        // The string 0x00FF00 arrives as the int 65280.
        assertEquals(0x00FF00, n.ledARGB);
        assertEquals(R.drawable.ic_stat_notif, n.getSmallIcon().getResId());
        assertEquals(Activity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        manager.reportExit("BEACON_0");
        n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Bye", shadowOf(n).getContentTitle().toString());
        // The channel keeps one name across alerts.
        assertEquals(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(),
                nm.getNotificationChannel(n.getChannelId()).getName().toString());
        assertEquals(0xFF0000, n.ledARGB);
        // In background, neither the event nor the state reaches the callbacks.
        assertTrue(heard.isEmpty());
    }

    @Test
    public void alertsWithoutLedColorStillBecomeNotifications() {
        TPBeacon door = TPBeaconService.BEACONS.get(0);
        // Both alerts lose their LED colour, and notifications must still be posted with the right
        // titles.
        door.getAction(ACTION_CATERGORY.ON_ENTRY).getAlertContent().setLedColor(null);
        door.getAction(ACTION_CATERGORY.ON_EXIT).getAlertContent().setLedColor(null);
        appInFront(false);
        startService();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        IBeaconManager.getInstanceForApplication(context).reportEnter("BEACON_0");
        assertEquals("Welcome", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle().toString());
        IBeaconManager.getInstanceForApplication(context).reportExit("BEACON_0");
        assertEquals("Bye", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle().toString());
    }

    @Test
    public void rangedBeaconsReachCallbacksEvenInBackground() {
        // The service then also registers each region for ranging, two in all.
        TPBeaconService.RANGING_BEACONS_IN_REGION = true;
        appInFront(false);
        startService();
        IBeaconManager manager = IBeaconManager.getInstanceForApplication(context);
        assertEquals(2, manager.getRangedRegions().size());

        // Ranged results go straight to didRangeBeaconsInRegion with the raw IBeacon list, even
        // with another app in front.
        manager.reportRanged("BEACON_0", Arrays.asList(new IBeacon(UUID, 10, 20)));
        assertEquals(Arrays.asList("ranged BEACON_0 1"), heard);
    }

    @Test
    public void noBeaconsStopsTheServiceWithItsMessage() {
        // With an empty beacon list, create stops the service and throws.
        TPBeaconService.BEACONS = new ArrayList<TPBeacon>();
        ServiceController<TPBeaconService> controller = Robolectric.buildService(TPBeaconService.class);
        try {
            controller.create();
            fail();
        } catch (RuntimeException e) {
            assertEquals(context.getString(R.string.no_beacons_configured), e.getMessage());
        }
        // The service had also called stopSelf, and controller.get still returns the instance
        // whose create failed.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
