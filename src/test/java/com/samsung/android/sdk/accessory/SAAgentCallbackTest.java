/*
 * Checks how SAAgentPeerAgentCallback delivers to an SAAgent under Robolectric. Search results
 * arrive only after the main looper runs, and a failed search gives one null-peer response. Only
 * availability statuses 1 and 2 become updates. The test agent records every call as a peer and
 * code pair, so whole call sequences are compared in order.
 */
package com.samsung.android.sdk.accessory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.samsung.accessory.api.SAAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SAAgentCallbackTest {

    static class Agent extends SAAgent {
        final List<Object> found = new ArrayList<Object>();
        final List<Object> updated = new ArrayList<Object>();

        @Override
        protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
            found.add(peerAgent);
            found.add(result);
        }

        @Override
        protected void onPeerAgentUpdated(SAPeerAgent peerAgent, int result) {
            updated.add(peerAgent);
            updated.add(result);
        }
    }

    private final SAPeerAgent watch = new SAPeerAgent("watch"), gear = new SAPeerAgent("gear");
    private final Agent agent = new Agent();

    @Before
    public void setUp() {
        // Runs before each test, ahead of findPeerAgents, which starts the search the tests then
        // answer.
        SAAdapter.reset();
        agent.findPeerAgents();
    }

    @Test
    public void peersFoundReachAgentOnItsHandler() {
        SAAdapter.answerSearch(0, Arrays.asList(watch, gear));
        // Posted to the agent's handler: nothing before its looper runs.
        assertTrue(agent.found.isEmpty());
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new Object[] { watch, 0, gear, 0 }, agent.found.toArray());
        // searchAnswered ran before the responses, so the search is over.
        assertFalse(agent.isSearching());
    }

    @Test
    public void failedSearchGivesOneResponseWithoutPeer() {
        // Status 3 with a peer still gives one response, with a null peer and the code unchanged.
        SAAdapter.answerSearch(3, Arrays.asList(watch));
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new Object[] { null, 3 }, agent.found.toArray());
    }

    @Test
    public void onlyAvailableAndUnavailableUpdatesReachAgent() {
        SAAdapter.updatePeers(1, Arrays.asList(watch, gear));
        SAAdapter.updatePeers(2, Arrays.asList(gear));
        // Statuses 0 and 3 are dropped; the others arrive at once, with no looper idling.
        SAAdapter.updatePeers(0, Arrays.asList(watch));
        SAAdapter.updatePeers(3, Arrays.asList(watch));
        assertArrayEquals(new Object[] { watch, 1, gear, 1, gear, 2 }, agent.updated.toArray());
    }
}
