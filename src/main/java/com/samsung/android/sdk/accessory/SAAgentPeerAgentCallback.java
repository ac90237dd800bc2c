/*
 * Receives peer search results and peer availability changes from SAAdapter and forwards them to
 * the owning SAAgent, one call per peer. Search results move onto the agent's handler. There the
 * agent is first told its search was answered, then receives each peer or a single null-peer
 * failure. Availability updates go straight through on the caller's thread.
 */
package com.samsung.android.sdk.accessory;

import android.util.Log;

import com.samsung.accessory.api.SAAdapter;

import java.util.List;

final class SAAgentPeerAgentCallback
  implements SAAdapter.PeerAgentCallback
{
  /**
   * Owning agent; its handler decides where search results run.
   */
  final SAAgent agent;

  SAAgentPeerAgentCallback(SAAgent owner)
  {
    this.agent = owner;
  }

  /**
   * With a null handler the whole result is dropped: searchAnswered is not called and no response
   * is delivered.
   */
  @Override
  public final void onFindPeerAgentResult(final int result, final List<SAPeerAgent> peerAgents)
  {
    // The result is delivered to the agent on its handler thread
    if (this.agent.handler != null)
      this.agent.handler.post(new Runnable()
      {
        @Override
        public final void run()
        {
          // Runs first, so the agent is no longer searching when its responses arrive.
          agent.searchAnswered();
          // On success each peer gets its own callback with code 0, so an empty list produces no
          // callback at all.
          if (result == 0)
          {
            for (SAPeerAgent peerAgent : peerAgents)
            {
              Log.i(SAAgent.TAG, "onFindPeerAgentResponse : PEER_AGENT_FOUND for service " + getClass().getSimpleName());
              agent.onFindPeerAgentResponse(peerAgent, 0);
            }
            return;
          }
          Log.d(SAAgent.TAG, "no matching peers found  send  null  to indicate UI");
          // Any nonzero result is passed through once, with a null peer.
          agent.onFindPeerAgentResponse(null, result);
        }
      });
  }

  /**
   * Unlike the find result, updates are not posted to the handler; they run on the calling thread.
   * Statuses other than 1 and 2 are ignored.
   */
  @Override
  public final void onPeerAgentsUpdated(int status, List<SAPeerAgent> peerAgents)
  {
    if (status == 1)
    {
      for (SAPeerAgent peerAgent : peerAgents)
      {
        Log.i(SAAgent.TAG, "onPeerAgentUpdated : PEER_AGENT_AVAILABLE for service " + getClass().getSimpleName());
        this.agent.onPeerAgentUpdated(peerAgent, 1);
      }
    }
    else if (status == 2)
    {
      for (SAPeerAgent peerAgent : peerAgents)
      {
        Log.i(SAAgent.TAG, "onPeerAgentUpdated : PEER_AGENT_UNAVAILABLE for service " + getClass().getSimpleName());
        this.agent.onPeerAgentUpdated(peerAgent, 2);
      }
    }
  }
}
