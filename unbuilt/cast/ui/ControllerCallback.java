/*
 * Subclass of zzbz whose zza hook makes the expanded activity refresh its controls; the key
 * argument is only used to select this constructor.
 */
package cast.ui;

import com.google.android.gms.internal.cast.zzbz;

final class ControllerCallback extends zzbz {
    final ExpandedActivity activity;

    ControllerCallback(ExpandedActivity activity, ControllerCallbackKey key) {
        super();
        this.activity = activity;
    }

    @Override
    public final void zza() {
        ExpandedActivity.updateControls(activity);
    }
}
