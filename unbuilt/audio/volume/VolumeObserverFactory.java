package audio.volume;

import android.content.Context;
import android.os.Handler;

/**
 * Factory for creating volume observer instances.
 */
public class VolumeObserverFactory {
    
    /**
     * Creates a new VolumeObserver with the specified dependencies.
     * 
     * @param handler Handler for content observer callbacks
     * @param context Android context for accessing system services
     * @param calculator Calculator for volume ratio conversion
     * @param listener Callback for volume changes
     * @return A new VolumeObserver instance
     */
    public VolumeObserver createObserver(Handler handler, Context context, VolumeRatioCalculator calculator, VolumeListener listener) {
        // Builds a new observer each call; the caller must call register on it before callbacks
        // arrive and unregister when done, and the handler decides which thread runs onChange.
        return new VolumeObserver(handler, context, calculator, listener);
    }
}
