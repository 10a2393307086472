/*
 * Starts and pauses playback and takes a listener for tracking callbacks.
 */
package ads;

import callback.TrackingListener;

public interface PlaybackController {
    void play();
    void pause();
    void setListener(TrackingListener listener);
}
