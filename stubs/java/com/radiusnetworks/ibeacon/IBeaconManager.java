// Stand-in for Radius Networks' IBeaconManager: keeps the consumers, regions and notifiers; a test or run reports regions entered, left or ranged.
package com.radiusnetworks.ibeacon;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IBeaconManager {

    /** Whether the device has Bluetooth LE switched on; off unless a test or run says so. */
    public static boolean bluetoothLeAvailable;

    private static IBeaconManager instance;

    private final List<IBeaconConsumer> consumers = new ArrayList<IBeaconConsumer>();
    private final List<Region> monitoredRegions = new ArrayList<Region>();
    private final List<Region> rangedRegions = new ArrayList<Region>();
    private MonitorNotifier monitorNotifier;
    private RangeNotifier rangeNotifier;
    private long backgroundScanPeriod;
    private long backgroundBetweenScanPeriod;

    /**
     * The context is ignored here, while the library's manager keeps the application context to
     * bind its scanning service.
     */
    public static IBeaconManager getInstanceForApplication(Context context) {
        if (instance == null)
            instance = new IBeaconManager();
        return instance;
    }

    /** Drops the manager (the next getInstanceForApplication makes a new one) and switches Bluetooth LE off. */
    public static void reset() {
        instance = null;
        bluetoothLeAvailable = false;
    }

    public boolean checkAvailability() {
        return bluetoothLeAvailable;
    }

    /** Connects the consumer at once. */
    public void bind(IBeaconConsumer consumer) {
        consumers.add(consumer);
        // The library binds its scanning service and calls onIBeaconServiceConnect only after that
        // binding completes; here the call runs before bind returns.
        consumer.onIBeaconServiceConnect();
    }

    public void unBind(IBeaconConsumer consumer) {
        consumers.remove(consumer);
    }

    public boolean isBound(IBeaconConsumer consumer) {
        return consumers.contains(consumer);
    }

    public void setBackgroundScanPeriod(long period) {
        backgroundScanPeriod = period;
    }

    public void setBackgroundBetweenScanPeriod(long period) {
        backgroundBetweenScanPeriod = period;
    }

    public long getBackgroundScanPeriod() {
        return backgroundScanPeriod;
    }

    public long getBackgroundBetweenScanPeriod() {
        return backgroundBetweenScanPeriod;
    }

    public void setMonitorNotifier(MonitorNotifier notifier) {
        monitorNotifier = notifier;
    }

    public void setRangeNotifier(RangeNotifier notifier) {
        rangeNotifier = notifier;
    }

    /**
     * Only stores the region, duplicates included, where the library starts scanning for it.
     * Events here come solely from the report methods.
     */
    public void startMonitoringBeaconsInRegion(Region region) {
        monitoredRegions.add(region);
    }

    public void startRangingBeaconsInRegion(Region region) {
        rangedRegions.add(region);
    }

    public List<Region> getMonitoredRegions() {
        return monitoredRegions;
    }

    public List<Region> getRangedRegions() {
        return rangedRegions;
    }

    /** The device entered the monitored region with this id: didEnterRegion, then state INSIDE. */
    public void reportEnter(String uniqueId) {
        Region region = find(monitoredRegions, uniqueId);
        if (region == null || monitorNotifier == null)
            return;
        monitorNotifier.didEnterRegion(region);
        monitorNotifier.didDetermineStateForRegion(MonitorNotifier.INSIDE, region);
    }

    /** The device left the monitored region with this id: didExitRegion, then state OUTSIDE. */
    public void reportExit(String uniqueId) {
        Region region = find(monitoredRegions, uniqueId);
        if (region == null || monitorNotifier == null)
            return;
        monitorNotifier.didExitRegion(region);
        monitorNotifier.didDetermineStateForRegion(MonitorNotifier.OUTSIDE, region);
    }

    /** These beacons were seen in the ranged region with this id. */
    public void reportRanged(String uniqueId, Collection<IBeacon> iBeacons) {
        Region region = find(rangedRegions, uniqueId);
        if (region == null || rangeNotifier == null)
            return;
        rangeNotifier.didRangeBeaconsInRegion(iBeacons, region);
    }

    private static Region find(List<Region> regions, String uniqueId) {
        for (Region region : regions) {
            if (region.getUniqueId().equals(uniqueId))
                return region;
        }
        return null;
    }
}
