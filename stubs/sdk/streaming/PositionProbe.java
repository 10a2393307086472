/*
 * Stand-in (stubs/sdk) for a part of the eStat audience measurement SDK, which no registry serves:
 * the SDK's replay probe that StreamingTagImpl starts (reads the player's position each second).
 */
package streaming;

import app.player.Player;

/** Replay: a position that moved since the last second is PLAY, one that stood still is PAUSE. */
class PositionProbe extends ProbeTask {

    private Player.PlayerState state;

    PositionProbe(StreamingTagImpl tag) {
        super(tag);
    }

    @Override
    void onStop(int position) {
        super.onStop(position);
        state = null;
    }

    @Override
    public void run() {
        Player.PositionProvider source = tag.getPositionSource();
        if (source == null) return;
        int position = source.getPosition();
        if (position < 0) return;
        Object previous = lastReading;
        lastReading = position;
        if (previous == null) return;
        Player.PlayerState now = position != (Integer) previous ? Player.PlayerState.PLAY
                : state == Player.PlayerState.PLAY ? Player.PlayerState.PAUSE : state;
        if (now != null && now != state) {
            state = now;
            report(now, position);
        }
    }
}
