/*
 * Glide calls onLoadStarted first, then onResourceReady or onLoadFailed. Each handler first lets
 * DrawableImageViewTarget put the placeholder, picture or error drawable on the ImageView, then
 * sets the title's visibility. The title text is written again on every call.
 */
package app.target

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Shows a programme's picture; while it loads, or when it fails, the title text stands in its
 * place. With [logoAllowed] (or [showVideoItem]) the title stays hidden once a picture is shown; [animate] fades the
 * picture in.
 */
class TitleLogoTarget(
    imageView: ImageView,
    private val titleTextView: TextView?,
    private val title: String?,
    private val logoAllowed: Boolean = false,
    private val animate: Boolean = false,
    private val showVideoItem: Boolean = false,
) : DrawableImageViewTarget(imageView) {

    override fun onLoadStarted(placeholder: Drawable?) {
        super.onLoadStarted(placeholder)
        showTitle(true)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        showTitle(true)
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        super.onResourceReady(resource, transition)
        if (animate) {
            view.alpha = 0f
            view.animate().alpha(1f).start()
        }
        // Either flag true hides the title once the picture is in; with both false the title stays
        // visible over it.
        showTitle(!logoAllowed && !showVideoItem)
    }

    private fun showTitle(visible: Boolean) {
        titleTextView?.let {
            it.text = title
            // A null or empty title is hidden whatever visible asks, and without a titleTextView
            // every call does nothing.
            it.isVisible = visible && !title.isNullOrEmpty()
        }
    }
}
