/*
 * Binds a player header row in a RecyclerView, made of a store logo loaded with Glide, a separator
 * and a clickable parent-title link. bind hides all three views when the title is null or empty.
 * Otherwise it shows them, cancels the previous logo load and starts a new one. clear drops both
 * the click listener and the last logo load. The link's click handler is set once in init and
 * reads clickListener at click time, so setClickListener works whether it is called before or
 * after bind.
 */
package drarero

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.display.setGone
import app.display.show
import app.ui.binding.FipPlayerHeaderBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.DrawableImageViewTarget
import logging.LoggerFactory

/**
 * View holder for a player header item.
 */
internal class HeaderViewHolder(private val binding: FipPlayerHeaderBinding) : RecyclerView.ViewHolder(binding.root) {

    // region Internal Classes

    internal interface ClickListener {
        fun onClick()
    }

    /**
     * This class is inner so it can reach binding. When a logo load fails, it also hides the
     * separator, while the logo view and the title link stay visible.
     */
    inner class LogoTarget internal constructor(logo: ImageView) : DrawableImageViewTarget(logo) {

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            binding.fipPlayerHeaderViewSeparator.setGone()
        }
    }

    data class Data constructor(var logoUrl: String?,
                                var parentTitleLink: String?)
    // endregion

    // region Variables
    private val requestManager : RequestManager
    private var clickListener: ClickListener? = null
    private var logoTarget : DrawableImageViewTarget? = null

    init {
        requestManager = Glide.with(itemView.context)
        binding.fipPlayerHeaderViewParentTitleLink.setOnClickListener { clickListener?.onClick() }
    }

    // endregion

    // region Public Methods

    /**
     * Bind a header view.
     *
     * @param data A data item to bind.
     */
    internal fun bind(data: Data) {
        val logoUrl = data.logoUrl
        val headerTitle = data.parentTitleLink

        if (headerTitle.isNullOrEmpty()) {
            binding.fipPlayerHeaderViewStoreLogo.setGone()
            binding.fipPlayerHeaderViewSeparator.setGone()
            binding.fipPlayerHeaderViewParentTitleLink.setGone()
        } else {
            binding.fipPlayerHeaderViewStoreLogo.show()
            binding.fipPlayerHeaderViewSeparator.show()
            binding.fipPlayerHeaderViewParentTitleLink.show()
            // Cancels the logo load from the previous bind, so a late result for an earlier row
            // cannot replace this row's logo.
            requestManager.clear(logoTarget)
            val logoTarget = LogoTarget(binding.fipPlayerHeaderViewStoreLogo)
            requestManager.load(logoUrl).into(logoTarget)
            // Kept so that the next bind or clear can cancel this load.
            this.logoTarget = logoTarget
            binding.fipPlayerHeaderViewParentTitleLink.text = data.parentTitleLink
        }
    }

    /**
     * Clear the click listener and the loaded logo.
     */
    internal fun clear() {
        this.clickListener = null

        // Clear bitmaps ...
        requestManager.clear(logoTarget)
    }

    fun setClickListener(clickListener: ClickListener ) {
        this.clickListener = clickListener
    }

    // endregion

    // region Companion

    companion object {

        /**
         * Logger for this class.
         */
        private val LOG = LoggerFactory.getLogger(HeaderViewHolder::class.java)
    }
    // endregion

}
