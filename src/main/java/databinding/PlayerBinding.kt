/*
 * Inflates the shared player layout, casts its root to ConstraintLayout and looks up every view in
 * property initializers. All lookups therefore happen during construction, and a missing view
 * fails at inflate time.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.ui.PlayerView
import res.R

/** View binding of player (the players' video view, poster, loading, error and overlay layers). */
class PlayerBinding private constructor(val root: ConstraintLayout) {
    /**
     * Another name for root; both refer to the same object.
     */
    val constraint: ConstraintLayout = root
    /**
     * Each !! throws a plain NullPointerException that does not name the id, unlike the need and
     * required helpers of the other bindings.
     */
    val videoPlayer: PlayerView = root.findViewById<PlayerView>(R.id.videoPlayer)!!
    val thumbnailArt: ImageView = root.findViewById<ImageView>(R.id.thumbnail_art)!!
    val loadingLayout: View = root.findViewById<View>(R.id.loading_layout)!!
    val loadingLabel: TextView = root.findViewById<TextView>(R.id.loading_label)!!
    val playerFragmentErrorGroup: View = root.findViewById<View>(R.id.player_fragment_error_group)!!
    val errorText: TextView = root.findViewById<TextView>(R.id.error_text)!!
    val reloadButton: Button = root.findViewById<Button>(R.id.reload_button)!!
    val playerResizeButton: ImageButton = root.findViewById<ImageButton>(R.id.player_resize_button)!!
    val dynamicLayout: View = root.findViewById<View>(R.id.dynamic_layout)!!
    val overlayLayout: ConstraintLayout = root.findViewById<ConstraintLayout>(R.id.overlay_layout)!!
    val overlayContainer: FrameLayout = root.findViewById<FrameLayout>(R.id.overlay_container)!!
    val overlayCloseButton: ImageButton = root.findViewById<ImageButton>(R.id.overlay_close_button)!!
    val overlayShareButton: ImageButton = root.findViewById<ImageButton>(R.id.overlay_share_button)!!

    companion object {
        /**
         * Inflated unattached so the parent's layout params apply, then added only when
         * attachToParent is true and a parent exists; a root that is not a ConstraintLayout throws
         * ClassCastException.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PlayerBinding =
            PlayerBinding((inflater.inflate(R.layout.player, parent, false) as ConstraintLayout).also { if (attachToParent) parent?.addView(it) })
    }
}
