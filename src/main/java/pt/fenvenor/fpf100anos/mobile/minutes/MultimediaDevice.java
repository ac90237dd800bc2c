/*
 * Row data for the TV chooser: name and icon are fixed at construction. The device is attached
 * later by setDevice and stays null until then. A chooser click passes that device to tvChoosed.
 */
package pt.fenvenor.fpf100anos.mobile.minutes;

import com.samsung.android.sdk.mediacontrol.SmcDevice;

/**
 * A TV row of the chooser: its name, the drawable name of its icon and the device it stands for.
 */
public class MultimediaDevice {

	private String name;
	private String icon;
	private SmcDevice device;

	public MultimediaDevice(String name, String icon) {
		this.name = name;
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public SmcDevice getDevice() {
		return device;
	}

	public void setDevice(SmcDevice device) {
		this.device = device;
	}
}
