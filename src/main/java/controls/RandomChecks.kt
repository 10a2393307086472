/*
 * Sets a click handler on the given image view at construction.
 */
package controls

import android.app.Activity
import android.widget.ImageView
import cast2.BaseCastSeekController

/** The expanded cast controller's rewind button (slot 1): a click moves the cast media 30 seconds back. */
class RandomChecks(view: ImageView, activity: Activity) : BaseCastSeekController() {
    init {
        view.setOnClickListener {
            // Does nothing without a remote media client; the target is clamped at zero, so from
            // 12 s it seeks to 0 rather than -18 s.
            remoteMediaClient?.let { seek((it.approximateStreamPosition - 30_000L).coerceAtLeast(0L)) }
        }
    }
}
