// Stand-in for Samsung accessory's SAAgent: looks for peer agents through SAAdapter and hears the answers via SAAgentPeerAgentCallback.
package com.samsung.android.sdk.accessory;

import android.os.Handler;
import android.os.Looper;

import com.samsung.accessory.api.SAAdapter;

/**
 * SAAgent extends nothing here, unlike Samsung's SAAgent, which is an Android Service with its own
 * lifecycle.
 */
public abstract class SAAgent {

    static final String TAG = "SAAgent";

    /** Find results are delivered to the agent on this (main looper) handler. */
    final Handler handler = new Handler(Looper.getMainLooper());

    private boolean searching;

    protected void findPeerAgents() {
        searching = true;
        SAAdapter.findPeerAgents(new SAAgentPeerAgentCallback(this));
    }

    /** Whether a search was made and not yet answered. */
    protected boolean isSearching() {
        return searching;
    }

    /** Called by SAAgentPeerAgentCallback when a search is answered. */
    void searchAnswered() {
        searching = false;
    }

    protected abstract void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result);

    protected abstract void onPeerAgentUpdated(SAPeerAgent peerAgent, int result);
}
