// Stand-in for Samsung media control's SmcDevice: a device on the network, with name, IP address and type.
package com.samsung.android.sdk.mediacontrol;

public abstract class SmcDevice {

    public static final int TYPE_IMAGEVIEWER = 4;
    public static final int TYPE_AVPLAYER = 5;

    private final String name;
    private final String ipAddress;

    protected SmcDevice(String name, String ipAddress) {
        this.name = name;
        this.ipAddress = ipAddress;
    }

    public String getName() {
        return name;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public abstract int getDeviceType();
}
