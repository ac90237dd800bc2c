/*
 * Callbacks the TV chooser uses to report a TV or the phone.
 */
package pt.fenvenor.fpf100anos.mobile.minutes;

import com.samsung.android.sdk.mediacontrol.SmcDevice;

public interface TVChooserInterface {
	public void tvChoosed(SmcDevice player);
	
	public void phoneChoosed();
}
