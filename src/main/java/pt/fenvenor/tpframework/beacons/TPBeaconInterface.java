/*
 * Callbacks the beacon service invokes with the matching configured beacon for region entry, exit
 * and state changes, and with the raw detected beacons for ranging.
 */
package pt.fenvenor.tpframework.beacons;

import com.radiusnetworks.ibeacon.IBeacon;
import com.radiusnetworks.ibeacon.Region;

import java.util.Collection;

public interface TPBeaconInterface {
	
	public void didEnterRegion(Region region, TPBeacon beacon);
    
    public void didExitRegion(Region region, TPBeacon beacon);
    
    public void didDetermineStateForRegion(int state, Region region, TPBeacon beacon);
    
    public void didRangeBeaconsInRegion(Collection<IBeacon> iBeacons, Region region);

}
