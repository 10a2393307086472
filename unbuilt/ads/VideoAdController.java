/*
 * Adapts a bound player to the PlayableContext tracking base. Play, pause and setListener pass
 * through to the base, while the overrides add SDK and device parameters and sample the player's
 * position. One lock guards the player and the last sampled position, and bindPlayer,
 * getPositionDelta and getEventParameters all share it.
 */
package ads;

import android.content.Context;

import callback.TrackingListener;

import com.smartadserver.android.library.ui.h_2;

import java.util.HashMap;
import java.util.Map;

import sdk.SdkConfig;
import sdk.SdkInfo;

import session.SessionListener;

import support.ContextProvider;
import support.DeviceIdentity;
import support.ViewCountEvent;
import support.ViewabilityEvent;

import tracking.MediaInfo;
import tracking.PlayableContext;
import tracking.TrackingConfig;

public class VideoAdController extends PlayableContext implements PlaybackController {
    private h_2 player;
    private Object lock = new Object();
    /**
     * -1 means there is no earlier sample.
     */
    private long lastPosition = -1;
    public VideoAdController(TrackingConfig config, h_2 player) {
        super(config, new HashMap<>());
        bindPlayer(player);
    }

    @Override
    public void play() {
        super.play();
    }

    @Override
    public void pause() {
        // Cleared first so the first delta after resuming is -1 instead of spanning the pause.
        this.lastPosition = -1;
        super.pause();
    }

    @Override
    public void setListener(TrackingListener listener) {
        super.setListener(listener);
    }

    @Override
    public Map getGlobalParameters(MediaInfo mediaInfo) {
        // With no context, the device id is passed as null.
        Context ctx = ContextProvider.getContext();
        Map properties = SessionListener.buildParameters(ctx != null ? DeviceIdentity.from(ctx).getId() : null,
                "Smartadserver", SdkInfo.getInstance().getVersion(), SdkConfig.getInstance().getIdentifier());
        return properties;
    }

    // Position advance since the previous call, or -1 when it cannot be told.
    @Override
    protected long getPositionDelta() {
        synchronized (lock) {
            if (player != null) {
                long position = player.getCurrentPosition();
                // E.g. 2000 then 2500 gives 500; a first sample, or a position that did not move
                // forward, gives -1.
                long res = lastPosition != -1 && position > lastPosition ? position - lastPosition : -1;
                lastPosition = position;
                return res;
            }
            // With no player bound, the base class supplies the delta.
            return super.getPositionDelta();
        }
    }

    @Override
    public Map getEventParameters(MediaInfo info) {
        Map map = super.getEventParameters(info);
        synchronized (lock) {
            if (player != null) {
                if (ViewabilityEvent.VIEWABLE.toString().equals(info.getName()) ||
                        ViewCountEvent.VIEWCOUNT.toString().equals(info.getName())) {
                    // Clamped at 0 and divided by 1000, so 2500 is stored as "2.5"; only
                    // viewability and view-count events get this value.
                    double playbackPosition = Math.max(player.getCurrentPosition(), 0)/1000.;
                    String formatted = String.valueOf(playbackPosition);
                    map.put("num1={0}&", formatted);
                }
            }
        }
        return map;
    }

    public void bindPlayer(h_2 player) {
        synchronized (lock) {
            // Binding the same player keeps the sample; a new player resets it so no delta spans
            // two players.
            if (this.player == player) return;
            this.lastPosition = -1;
            this.player = player;
        }
    }


}
