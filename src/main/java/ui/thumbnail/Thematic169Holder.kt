/*
 * Shows a 16:9 thumbnail where TitleLogoTarget handles the image and the title view, with scaling
 * on focus. bind loads the small-size image under an hourly signature into a kept target, and
 * unbind clears that target and the click listener so that a recycled holder cannot receive a late
 * image.
 */
package ui.thumbnail

import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import logging.Logger2
import logging.LoggerFactory
import app.catalog.Content
import app.catalog2.ImageFormat
import app.catalog2.TextSize
import app.display.getImageUrl
import app.display.setFocusedScale
import app.media.HourTicker
import app.target.TitleLogoTarget
import ui.binding.TextImageCardBinding
import com.bumptech.glide.request.RequestOptions

class Thematic169Holder(
    private val binding: TextImageCardBinding,
    position: Int = 0
) : SelectableViewHolder(binding.root, position) {

    private val requestManager: RequestManager = Glide.with(itemView.context)
    /**
     * Kept so that unbind clears exactly the load that bind started.
     */
    private var posterTarget: TitleLogoTarget? = null

    override fun getContainer(): ViewGroup = binding.thumbnailThematic169Card

    override fun bind(content: Content?, color: Int?) {
        super.bind(content, color)

        content?.let {
            posterTarget = TitleLogoTarget(binding.thumbnailThematic169Image, binding.thumbnailThematic169Title, it.title, logoAllowed = true).apply {
                val url = it.images.getImageUrl(itemView.context, TextSize.SMALL, ImageFormat.FORMAT_16_9)
                // The hour value becomes part of Glide's cache key, so the image is reloaded when
                // currentHour changes.
                requestManager.load(url)
                    .apply(RequestOptions())
                    .signature(HourTicker.INSTANCE.currentHour())
                    .into(this)
            }
        }

        binding.thumbnailThematic169Card.setOnClickListener(this)
    }

    override fun setFocusState(focus: Boolean) {
        super.setFocusState(focus)

        // Scale
        val card = binding.thumbnailThematic169Card
        card.setFocusedScale(focus)
    }

    override fun unbind() {
        super.unbind()
        requestManager.clear(posterTarget)
        binding.thumbnailThematic169Card.setOnClickListener(null)
    }

    companion object {
        private val LOG: Logger2 = LoggerFactory.getLogger(Thematic169Holder::class.java)
    }
}
