// Stand-in for Samsung accessory's SAAgent: looks for peer agents through SAAdapter and hears the answers via SAAgent$3.
package com.samsung.android.sdk.accessory;

import android.os.Handler;
import android.os.Looper;

import com.samsung.accessory.api.SAAdapter;

public abstract class SAAgent {

    static final String TAG = "SAAgent";

    /** Find results are delivered to the agent on this (main looper) handler. */
    final Handler handler = new Handler(Looper.getMainLooper());

    private boolean searching;

    protected void findPeerAgents() {
        searching = true;
        SAAdapter.findPeerAgents(new SAAgent$3(this));
    }

    /** Whether a search was made and not yet answered. */
    protected boolean isSearching() {
        return searching;
    }

    /** Called by SAAgent$3 when a search is answered. */
    static void access$5400(SAAgent agent) {
        agent.searching = false;
    }

    protected abstract void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result);

    protected abstract void onPeerAgentUpdated(SAPeerAgent peerAgent, int result);
}
