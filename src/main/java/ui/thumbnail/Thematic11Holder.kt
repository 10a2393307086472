/*
 * Shows a square thumbnail, whose image is loaded at the small size in 1:1 format, with a small
 * placeholder and scaling on focus. bind starts the load into a kept target, and unbind clears
 * that target and the click listener so that a recycled holder cannot receive a late image.
 */
package ui.thumbnail

import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import logging.Logger2
import logging.LoggerFactory
import app.Drawables
import app.catalog.Content
import app.catalog2.ImageFormat
import app.catalog2.TextSize
import app.display.getImageUrl
import app.display.setFocusedScale
import app.media.HourTicker
import com.bumptech.glide.request.target.DrawableImageViewTarget
import ui.binding.ThumbnailCardBinding
import com.bumptech.glide.request.RequestOptions

class Thematic11Holder(
    private val binding: ThumbnailCardBinding,
    position: Int = 0
) : SelectableViewHolder(binding.root, position) {

    /**
     * Kept so that unbind clears exactly the load that bind started.
     */
    private var imageTarget: DrawableImageViewTarget? = null
    private val requestManager: RequestManager = Glide.with(itemView.context)

    override fun getContainer(): ViewGroup = binding.thumbnailThematic11Card

    override fun bind(content: Content?, color: Int?) {
        super.bind(content, color)

        content?.let {
            imageTarget = DrawableImageViewTarget(binding.thumbnailThematic11Image).apply {
                val url = it.images.getImageUrl(itemView.context, TextSize.SMALL, ImageFormat.FORMAT_1_1)
                // The placeholder shows while the image loads and when the load fails; the hour
                // signature forces a reload when currentHour changes.
                requestManager.load(url)
                    .apply(RequestOptions())
                    .placeholder(Drawables.placeholderSmall)
                    .error(Drawables.placeholderSmall)
                    .signature(HourTicker.INSTANCE.currentHour())
                    .into(this)
            }
        }

        // The click listener is set even when the content is null.
        binding.thumbnailThematic11Card.setOnClickListener(this)
    }

    override fun setFocusState(focus: Boolean) {
        super.setFocusState(focus)

        // Scale
        val card = binding.thumbnailThematic11Card
        card.setFocusedScale(focus)
    }

    override fun unbind() {
        super.unbind()
        requestManager.clear(imageTarget)
        binding.thumbnailThematic11Card.setOnClickListener(null)
    }

    companion object {
        private val LOG: Logger2 = LoggerFactory.getLogger(Thematic11Holder::class.java)
    }
}
