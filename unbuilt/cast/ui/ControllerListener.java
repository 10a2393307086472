/*
 * Relays remote media client events to the expanded activity: ad break and status changes refresh
 * the controls, metadata changes refresh the details, and a pending request shows a loading
 * message. Preload and queue updates are ignored. Status updates also decide whether the activity
 * stays open, using the activity's awaitingSession flag, which this listener clears once a media
 * session is seen.
 */
package cast.ui;

import com.google.android.gms.cast.framework.R;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

final class ControllerListener implements RemoteMediaClient.Listener {
    final ExpandedActivity activity;

    ControllerListener(ExpandedActivity activity, ControllerListenerKey key) {
        this.activity = activity;
    }

    @Override
    public final void onAdBreakStatusUpdated() {
        ExpandedActivity.updateControls(this.activity);
    }

    @Override
    public final void onMetadataUpdated() {
        ExpandedActivity.updateDetails(this.activity);
    }

    @Override
    public final void onPreloadStatusUpdated() {
    }

    @Override
    public final void onSendingRemoteMediaRequest() {
        // The loading text comes from the cast framework's string resources and replaces whatever
        // the status view showed before.
        ExpandedActivity.getStatusTextView(this.activity).setText(this.activity.getResources().getString(R.string.cast_expanded_controller_loading));
    }

    @Override
    public final void onQueueStatusUpdated() {
    }

    /**
     * Without a media client for which hasMediaSession() is true, the activity closes unless it is still
     * awaiting a session.
     */
    @Override
    public final void onStatusUpdated() {
        RemoteMediaClient mediaClient = ExpandedActivity.getRemoteMediaClient(this.activity);
        if (mediaClient == null || !mediaClient.hasMediaSession()) {
            if (!this.activity.awaitingSession) {
                this.activity.finish();
            }
        } else {
            // Once the flag is cleared, any later status update without a session finishes the
            // activity instead of waiting.
            this.activity.awaitingSession = false;
            ExpandedActivity.updateDeviceName(this.activity);
            ExpandedActivity.updateControls(this.activity);
        }
    }
}
