package app.media

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import app.LayoutIds

/**
 * Add the given resource to the linear layout container. It is simply added in the order in which this call is
 * made.
 *
 * @param containerView the layout in which to add the image.
 * @param resId the resource ID of the image to add.
 */
fun addImage(containerView: LinearLayout, @DrawableRes resId: Int) {
    val inflater = LayoutInflater.from(containerView.context)

    // With attachToRoot false, inflate returns the inflated view rather than the container. This
    // keeps the cast below valid, and the view is added explicitly after.
    inflater.inflate(LayoutIds.IMAGE_ITEM, containerView, false)
            .also {
                // Requires the layout root to be an ImageView, otherwise this throws
                // ClassCastException.
                val imageView = it as ImageView
                imageView.setImageResource(resId)
                containerView.addView(imageView)
            }

    // Inflating with a root attaches the spacer straight to the container. Each image is therefore
    // followed by a spacer, and the last child is always a spacer.
    View.inflate(containerView.context, LayoutIds.SPACER_ITEM, containerView)
}

/**
 * Add the given icon resource to the linear layout container, followed by a spacer.
 *
 * @param containerView the layout in which to add the icon.
 * @param resId the resource ID of the icon to add.
 */
fun addIcon(containerView: LinearLayout, @DrawableRes resId: Int) {
    val inflater = LayoutInflater.from(containerView.context)

    inflater.inflate(LayoutIds.ICON_ITEM, containerView, false)
            .also {
                val imageView = it as ImageView
                imageView.setImageResource(resId)
                containerView.addView(imageView)
            }

    View.inflate(containerView.context, LayoutIds.SPACER_ITEM, containerView)
}

/**
 * Add the given text to the linear layout container. It is simply added in the order in which this call is made.
 *
 * @param containerView the layout in which to add the text.
 * @param text the text to add.
 */
fun addText(containerView: LinearLayout, text: String) {
    // Empty text adds nothing, not even the spacer, so no stray gaps appear.
    if (!TextUtils.isEmpty(text)) {
        val inflater = LayoutInflater.from(containerView.context)

        inflater.inflate(LayoutIds.TEXT_ITEM, containerView, false)
                .also {
                    val textView = it as TextView
                    textView.text = text
                    containerView.addView(textView)
                }

        View.inflate(containerView.context, LayoutIds.SPACER_ITEM, containerView)
    }
}
