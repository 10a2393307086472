/*
 * Sets a click handler on the given image view at construction.
 */
package controls

import android.app.Activity
import android.widget.ImageView
import cast2.BaseCastSeekController

/** The expanded cast controller's forward button (slot 2): a click moves the cast media 30 seconds on. */
class TrackListControl(view: ImageView, activity: Activity) : BaseCastSeekController() {
    init {
        view.setOnClickListener {
            // Does nothing without a remote media client; from 12 s the target is 42 s.
            remoteMediaClient?.let { seek(it.approximateStreamPosition + 30_000L) }
        }
    }
}
