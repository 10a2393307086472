package audio.volume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

/**
 * Observes system volume changes and notifies listeners with normalized volume ratios.
 */
public final class VolumeObserver extends ContentObserver {
    
    private final Context context;
    private final AudioManager audioManager;
    private final VolumeRatioCalculator calculator;
    private final VolumeListener listener;
    
    /**
     * Holds the last ratio passed to the listener; it is set in register before any callback.
     */
    private float lastVolume;
    
    /**
     * Creates a new VolumeObserver with injected dependencies.
     * 
     * @param handler Handler for content observer callbacks
     * @param context Android context for accessing system services
     * @param calculator Calculator for volume ratio conversion
     * @param listener Callback for volume changes
     */
    public VolumeObserver(Handler handler, Context context, VolumeRatioCalculator calculator, VolumeListener listener) {
        super(handler);
        this.context = context;
        // The audio service is looked up once here, so the context must be able to supply it at
        // construction.
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.calculator = calculator;
        this.listener = listener;
    }
    
    /**
     * Reads the current system volume and converts it to a normalized ratio.
     * 
     * @return Current volume ratio between 0.0 and 1.0
     */
    private float readVolume() {
        // Only the music stream is read; other streams changing never alter the reported value.
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return calculator.ratio(currentVolume, maxVolume);
    }
    
    /**
     * Checks if the new volume differs from the last observed volume.
     * 
     * @param newVolume The newly read volume ratio
     * @return true if the volume has changed, false otherwise
     */
    private boolean hasChanged(float newVolume) {
        // Exact float comparison is enough because both values come from the same integer
        // division.
        return newVolume != lastVolume;
    }
    
    /**
     * Notifies the listener of the last observed volume.
     */
    private void notifyListener() {
        listener.onVolumeChanged(lastVolume);
    }

    /**
     * Registers this observer with the system to receive volume change notifications.
     * Initializes the last volume and notifies the listener with the initial value.
     */
    public void register() {
        // The listener gets the current value once on register, even before any change happens.
        lastVolume = readVolume();
        notifyListener();
        // Observes all of Settings.System including descendants, so onChange fires for unrelated
        // settings and hasChanged filters them.
        context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
    }

    /**
     * Unregisters this observer from the system.
     */
    public void unregister() {
        // Must be paired with register to stop callbacks; the observer holds the context and
        // listener until then.
        context.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        float currentVolume = readVolume();
        // The listener is only notified when the ratio actually moves, so repeated identical
        // readings stay silent.
        if (hasChanged(currentVolume)) {
            lastVolume = currentVolume;
            notifyListener();
        }
    }
}
