/*
 * Click handler that asks the activity's remote media client to skip the ad that is currently
 * playing.
 */
package cast.ui;

import android.view.View;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

final class ClickListener implements View.OnClickListener {
    final ExpandedActivity activity;

    ClickListener(ExpandedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The click is ignored unless the activity's clickable view currently accepts clicks, and
        // nothing happens when no media client is available.
        if (ExpandedActivity.getClickableView(activity).isClickable()) {
            RemoteMediaClient mediaClient = ExpandedActivity.getRemoteMediaClient(activity);
            if (mediaClient != null) {
                mediaClient.skipAd();
            }

        }
    }
}
