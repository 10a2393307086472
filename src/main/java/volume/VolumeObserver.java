/*
 * Tracks the music stream volume by watching system settings. start reads the current ratio,
 * reports it, and registers for changes under Settings.System; each change recomputes the ratio
 * and reports it only if it differs from the last one. stop unregisters, and the Handler passed in
 * is where onChange is delivered.
 */
package volume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

public final class VolumeObserver extends ContentObserver {

    private final AudioManager audioManager;
    private final VolumeCalculator volumeCalculator;
    private final Context context;
    private final VolumeListener volumeListener;
    /**
     * Ratio last reported; stays 0 until start sets it.
     */
    private float lastVolume;

    public VolumeObserver(Handler handler, Context context,
                          VolumeCalculator volumeCalculator, VolumeListener volumeListener) {
        super(handler);
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.volumeCalculator = volumeCalculator;
        this.volumeListener = volumeListener;
    }

    private float currentVolume() {
        int v = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return volumeCalculator.computeRatio(v, max);
    }

    private boolean volumeHasChanged(float newVal) { return newVal != lastVolume; }

    private void notifyOnVolumeChange() { volumeListener.onVolumeChanged(lastVolume); }

    public void start() {
        lastVolume = currentVolume();
        notifyOnVolumeChange();
        context.getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, this);
    }

    public void stop() { context.getContentResolver().unregisterContentObserver(this); }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        float newVolume = currentVolume();
        // Settings changes that are not volume changes still arrive here. The exact float
        // comparison filters them out, since the same volume and maximum give the same ratio.
        if (!volumeHasChanged(newVolume)) return;
        lastVolume = newVolume;
        notifyOnVolumeChange();
    }
}
