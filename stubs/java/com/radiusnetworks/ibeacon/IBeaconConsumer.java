// Stand-in for Radius Networks' IBeaconConsumer: told when the beacon service is connected.
package com.radiusnetworks.ibeacon;

/**
 * The library's interface also declares getApplicationContext, bindService and unbindService; this
 * stub asks only for the connect callback.
 */
public interface IBeaconConsumer {

    void onIBeaconServiceConnect();
}
