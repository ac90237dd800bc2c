// Stand-in for Samsung media control's SmcImageViewer: a TV that shows images; keeps what it was sent.
package com.samsung.android.sdk.mediacontrol;

import java.util.ArrayList;
import java.util.List;

public class SmcImageViewer extends SmcDevice {

    /** The items shown, oldest first. */
    public final List<SmcItem> shown = new ArrayList<SmcItem>();

    public SmcImageViewer(String name, String ipAddress) {
        super(name, ipAddress);
    }

    @Override
    public int getDeviceType() {
        return TYPE_IMAGEVIEWER;
    }

    /**
     * This only records the item, while Samsung's viewer sends it to the TV.
     */
    public void show(SmcItem item) {
        shown.add(item);
    }
}
