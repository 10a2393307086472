/*
 * Timer task that, on each tick, posts a TimerUpdateRunnable to the main looper, so the activity's
 * progress is updated from the stored media client on the UI thread rather than on the timer's
 * thread.
 */
package cast.ui;

import android.os.Looper;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.internal.cast.zzed;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {
    final RemoteMediaClient mediaClient;
    final ExpandedActivity activity;

    ProgressTimerTask(ExpandedActivity activity, RemoteMediaClient mediaClient) {
        super();
        this.activity = activity;
        this.mediaClient = mediaClient;
    }

    @Override
    public final void run() {
        // Hand the update over to the main thread
        new zzed(Looper.getMainLooper()).post(new TimerUpdateRunnable(this));
    }
}
