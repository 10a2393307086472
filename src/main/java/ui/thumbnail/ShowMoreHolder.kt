/*
 * Shows a "show more" card whose clicks go to listener. On tablets the constructor gives the card
 * a fixed width and bind adds a focus border with scaling. bind sets the height, the icon tint and
 * the listeners, and clear removes the listeners and the callback when the holder is recycled.
 */
package ui.thumbnail

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.catalog2.ThumbnailType
import app.display.setFocusedScale
import app.display.setGone
import app.display.show
import app.resid.ResourceUtil
import logging.Logger2
import logging.LoggerFactory
import ui.binding.ImageTextCardBinding

class ShowMoreHolder(private val binding: ImageTextCardBinding) :
    RecyclerView.ViewHolder(binding.root),
    View.OnClickListener {

    @Suppress("MemberVisibilityCanBePrivate")
    var listener: ItemClickListener? = null

    init {
        val context = itemView.context
        if (ResourceUtil.isTablet(context)) {
            (itemView.layoutParams as RecyclerView.LayoutParams).apply {
                width = ThumbnailType.THUMBNAIL_2_3.computeHeight(itemView.context)
            }
        }
    }

    fun bind(height: Int, tint: Int?) {
        // Set height
        itemView.layoutParams.apply {
            // A height of zero or less lets the card fill its parent instead.
            if (height > 0) {
                this.height = height
            } else {
                this.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }

        if (tint != null) {
            binding.thumbnailShowMoreIcon.setColorFilter(tint)
        }
        // The item and the inner card both send clicks to onClick.
        itemView.setOnClickListener(this)
        binding.thumbnailShowMoreCard.setOnClickListener(this)

        // Only tablets listen for focus, so the border and scaling never change on phones.
        if (ResourceUtil.isTablet(itemView.context)) {
            itemView.setOnFocusChangeListener(this::onFocusChanged)
        }
    }

    private fun onFocusChanged(v: View?, hasFocus: Boolean) {
        setBorderVisible(hasFocus)
    }

    private fun setBorderVisible(hasFocus: Boolean) {
        val card = binding.thumbnailShowMoreCard
        card.setFocusedScale(hasFocus)

        val border = binding.thumbnailShowMoreBorder
        if (hasFocus) {
            border.show()
        } else {
            border.setGone()
        }
    }

    override fun onClick(v: View) {
        // A click without a listener is ignored.
        listener?.onItemClick()
    }

    fun clear() {
        listener = null
        itemView.setOnClickListener(null)
        binding.thumbnailShowMoreCard.setOnClickListener(null)
        itemView.setOnFocusChangeListener(null)
    }

    interface ItemClickListener {
        fun onItemClick()
    }

    companion object {
        private val LOG: Logger2 = LoggerFactory.getLogger(ShowMoreHolder::class.java)
    }
}
