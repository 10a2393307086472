/*
 * Stand-in (stubs/sdk) for a part of the eStat audience measurement SDK, which no registry serves:
 * the SDK's probe task that StreamingTagImpl schedules and stops.
 */
package streaming;

import java.util.TimerTask;

/** Reads the player once a second and reports its state changes to the tag. */
abstract class ProbeTask extends TimerTask {

    protected final StreamingTagImpl tag;
    protected Object lastReading;

    ProbeTask(StreamingTagImpl tag) {
        this.tag = tag;
    }

    /** The tag sent STOP at this position: the next reading starts afresh. */
    void onStop(int position) {
        lastReading = null;
    }

    void release() {
        cancel();
    }

    protected void report(app.player.Player.PlayerState state, int position) {
        if (tag.notifyAtPosition(state, analytics.StreamingRequest.EventType.EVENT, position)) {
            tag.updatePolling(state);
        }
    }
}
