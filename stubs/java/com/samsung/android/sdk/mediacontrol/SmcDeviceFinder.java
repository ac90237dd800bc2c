// Stand-in for Samsung media control's SmcDeviceFinder: finds devices on a stand-in network that a test or run fills.
package com.samsung.android.sdk.mediacontrol;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmcDeviceFinder {

    public interface StatusListener {
        void onStarted(SmcDeviceFinder deviceFinder, int error);

        void onStopped(SmcDeviceFinder deviceFinder);
    }

    public interface DeviceListener {
        void onDeviceAdded(SmcDeviceFinder deviceFinder, SmcDevice device);

        void onDeviceRemoved(SmcDeviceFinder deviceFinder, SmcDevice device, int deviceType);
    }

    /** The devices on the stand-in network. */
    private static final List<SmcDevice> NETWORK = new ArrayList<SmcDevice>();
    /** Finders started and not stopped. */
    private static final List<SmcDeviceFinder> RUNNING = new ArrayList<SmcDeviceFinder>();

    private StatusListener statusListener;
    private final Map<Integer, DeviceListener> deviceListeners = new HashMap<Integer, DeviceListener>();

    public SmcDeviceFinder(Context context) {
    }

    public void setStatusListener(StatusListener listener) {
        statusListener = listener;
    }

    public void setDeviceListener(int deviceType, DeviceListener listener) {
        deviceListeners.put(deviceType, listener);
    }

    public void start() {
        RUNNING.add(this);
        if (statusListener != null)
            statusListener.onStarted(this, 0);
    }

    public void stop() {
        RUNNING.remove(this);
        if (statusListener != null)
            statusListener.onStopped(this);
    }

    public List<SmcDevice> getDeviceList(int deviceType) {
        List<SmcDevice> devices = new ArrayList<SmcDevice>();
        for (SmcDevice device : NETWORK) {
            if (device.getDeviceType() == deviceType)
                devices.add(device);
        }
        return devices;
    }

    /** Puts a device on the network and tells the running finders' listeners for its type. */
    public static void addDevice(SmcDevice device) {
        NETWORK.add(device);
        for (SmcDeviceFinder finder : new ArrayList<SmcDeviceFinder>(RUNNING)) {
            DeviceListener listener = finder.deviceListeners.get(device.getDeviceType());
            if (listener != null)
                listener.onDeviceAdded(finder, device);
        }
    }

    /** Takes a device off the network and tells the running finders' listeners for its type. */
    public static void removeDevice(SmcDevice device) {
        if (!NETWORK.remove(device))
            return;
        for (SmcDeviceFinder finder : new ArrayList<SmcDeviceFinder>(RUNNING)) {
            DeviceListener listener = finder.deviceListeners.get(device.getDeviceType());
            if (listener != null)
                listener.onDeviceRemoved(finder, device, device.getDeviceType());
        }
    }

    /** Empties the network and forgets the running finders. */
    public static void reset() {
        NETWORK.clear();
        RUNNING.clear();
    }
}
