/*
 * Runnable that, each time it runs, makes the cast seek bar fixed at construction send a
 * view-selected accessibility event.
 */
package cast.ui;

import android.view.accessibility.AccessibilityEvent;

import com.google.android.gms.cast.framework.media.widget.CastSeekBar;

public final class SeekBarAccessibilityRunner implements Runnable {
    public final CastSeekBar seekBar;

    public SeekBarAccessibilityRunner(CastSeekBar castSeekBar) {
        this.seekBar = castSeekBar;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.seekBar.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
    }
}
