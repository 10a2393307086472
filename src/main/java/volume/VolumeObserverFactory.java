/*
 * Builds a VolumeObserver from its four collaborators. Each call returns a new, unregistered
 * observer, so the caller must still call start to receive updates.
 */
package volume;

import android.content.Context;
import android.os.Handler;

public class VolumeObserverFactory {
    public VolumeObserver createObserver(Handler handler,
                                                Context context,
                                                VolumeCalculator volumeCalculator,
                                                VolumeListener volumeListener) {
        return new VolumeObserver(handler, context, volumeCalculator, volumeListener);
    }
}
