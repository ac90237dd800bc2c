// Stand-in for Samsung media control's SmcAvPlayer: a TV that plays video; keeps what it was sent.
package com.samsung.android.sdk.mediacontrol;

import java.util.ArrayList;
import java.util.List;

public class SmcAvPlayer extends SmcDevice {

    /** The items played, oldest first. */
    public final List<SmcItem> played = new ArrayList<SmcItem>();
    private PlayInfo lastPlayInfo;

    public SmcAvPlayer(String name, String ipAddress) {
        super(name, ipAddress);
    }

    @Override
    public int getDeviceType() {
        return TYPE_AVPLAYER;
    }

    /**
     * This only records the item and play info, while Samsung's player sends them to the TV to
     * play.
     */
    public void play(SmcItem item, PlayInfo playInfo) {
        played.add(item);
        lastPlayInfo = playInfo;
    }

    public PlayInfo getLastPlayInfo() {
        return lastPlayInfo;
    }

    public static class PlayInfo {

        private final long startingPosition;

        public PlayInfo(long startingPosition) {
            this.startingPosition = startingPosition;
        }

        public long getStartingPosition() {
            return startingPosition;
        }
    }
}
