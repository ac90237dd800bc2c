// Stand-in for the New Relic agent: start records the application token it was started with.
package com.newrelic.agent.android;

import android.content.Context;

public class NewRelic {

    private static String startedToken;

    private final String applicationToken;

    private NewRelic(String applicationToken) {
        this.applicationToken = applicationToken;
    }

    public static NewRelic withApplicationToken(String applicationToken) {
        return new NewRelic(applicationToken);
    }

    public void start(Context context) {
        startedToken = applicationToken;
    }

    /** Token of the last agent started, or null if none was. */
    public static String getStartedToken() {
        return startedToken;
    }
}
