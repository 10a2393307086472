/*
 * Abstract listener for cast seek bar changes: subclasses receive progress updates, flagged when
 * user-made, plus the start and end of touch tracking.
 */
package cast.ui;

import com.google.android.gms.cast.framework.media.widget.CastSeekBar;

public abstract class SeekBarCallback {
    public abstract void onProgressChanged(CastSeekBar castSeekBar, int progress, boolean fromUser);

    public abstract void onStartTrackingTouch(CastSeekBar castSeekBar);

    public abstract void onStopTrackingTouch(CastSeekBar castSeekBar);
}
