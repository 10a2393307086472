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
