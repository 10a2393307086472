/*
 * Stand-in (stubs/sdk) for a part of the eStat audience measurement SDK, which no registry serves:
 * the SDK's live probe that StreamingTagImpl starts (reads the player's state each second).
 */
package streaming;

import app.player.Player;

/** Live: reports the state the player's state provider gives whenever it changes. */
class StateProbe extends ProbeTask {

    StateProbe(StreamingTagImpl tag) {
        super(tag);
    }

    @Override
    public void run() {
        Player.StateProvider source = tag.getListener();
        if (source == null) return;
        Player.PlayerState state = source.getState();
        if (state == null || state == lastReading) return;
        lastReading = state;
        report(state, 0);
    }
}
