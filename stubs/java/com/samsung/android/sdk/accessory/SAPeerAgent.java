// Stand-in for Samsung accessory's SAPeerAgent: a peer agent on a connected accessory, known by its id.
package com.samsung.android.sdk.accessory;

public class SAPeerAgent {

    private final String peerId;

    public SAPeerAgent(String peerId) {
        this.peerId = peerId;
    }

    public String getPeerId() {
        return peerId;
    }
}
