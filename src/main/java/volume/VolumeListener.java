/*
 * Callback that VolumeObserver uses to report the music stream volume ratio.
 */
package volume;

public interface VolumeListener {
    void onVolumeChanged(float v);
}
