// Stand-in for Samsung media control's Smc: initialize fails with SsdkUnsupportedException while unsupported.
package com.samsung.android.sdk.mediacontrol;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Smc {

    /** Whether this device supports media control; a test may turn it off. */
    public static boolean supported = true;

    public void initialize(Context context) throws SsdkUnsupportedException {
        if (!supported)
            throw new SsdkUnsupportedException("media control not supported on this device");
    }
}
