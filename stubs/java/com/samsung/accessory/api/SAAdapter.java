// Stand-in for Samsung accessory's SAAdapter: keeps the callbacks of peer searches; a test or run answers them.
package com.samsung.accessory.api;

import com.samsung.android.sdk.accessory.SAPeerAgent;

import java.util.ArrayList;
import java.util.List;

public class SAAdapter {

    public interface PeerAgentCallback {
        void onFindPeerAgentResult(int result, List<SAPeerAgent> peerAgents);

        void onPeerAgentsUpdated(int status, List<SAPeerAgent> peerAgents);
    }

    /** Callbacks of searches not yet answered. */
    private static final List<PeerAgentCallback> PENDING = new ArrayList<PeerAgentCallback>();
    /** Callbacks of every search, which also hear peer updates. */
    private static final List<PeerAgentCallback> WATCHING = new ArrayList<PeerAgentCallback>();

    public static void findPeerAgents(PeerAgentCallback callback) {
        PENDING.add(callback);
        WATCHING.add(callback);
    }

    /** Answers the pending searches with a result code (0 = found) and the peers found. */
    public static void answerSearch(int result, List<SAPeerAgent> peerAgents) {
        List<PeerAgentCallback> callbacks = new ArrayList<PeerAgentCallback>(PENDING);
        PENDING.clear();
        for (PeerAgentCallback callback : callbacks)
            callback.onFindPeerAgentResult(result, peerAgents);
    }

    /** Tells every searcher that peers changed (status 1 = available, 2 = unavailable). */
    public static void updatePeers(int status, List<SAPeerAgent> peerAgents) {
        for (PeerAgentCallback callback : new ArrayList<PeerAgentCallback>(WATCHING))
            callback.onPeerAgentsUpdated(status, peerAgents);
    }

    /** Forgets every search. */
    public static void reset() {
        PENDING.clear();
        WATCHING.clear();
    }
}
