// Stand-in for Radius Networks' MonitorNotifier: hears a monitored region entered, left, or its state.
package com.radiusnetworks.ibeacon;

public interface MonitorNotifier {

    int INSIDE = 1;
    int OUTSIDE = 0;

    void didEnterRegion(Region region);

    void didExitRegion(Region region);

    void didDetermineStateForRegion(int state, Region region);
}
