/*
 * Base for Cast UI controllers that move remote playback. Subclasses reach the current
 * RemoteMediaClient through the shared session helper and call seek, which does nothing when no
 * client is available.
 */
package cast2;

import androidx.annotation.Nullable;

import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;
import com.beltenia.rmcbfmplay.cast.helper.CastSessionHelper;

public abstract class BaseCastSeekController extends UIController {
    @Nullable
    protected final RemoteMediaClient getRemoteMediaClient() {
        return CastSessionHelper.INSTANCE.getRemoteMediaClient();
    }

    protected final void seek(long positionMs) {
        RemoteMediaClient client = getRemoteMediaClient();
        if (client == null) {
            return;
        }
        // RESUME_STATE_PLAY asks the receiver to play after seeking even if it was paused;
        // positionMs is in milliseconds.
        client.seek(new MediaSeekOptions.Builder()
                .setPosition(positionMs)
                .setResumeState(RemoteMediaClient.RESUME_STATE_PLAY)
                .build());
    }
}
