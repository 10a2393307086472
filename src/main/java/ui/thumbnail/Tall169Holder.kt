/*
 * Shows a 16:9 card with an image, a title handled by TitleLogoTarget, an optional accroche line
 * and, for player items, a duration. A flush holder has no bottom padding. The image request
 * carries an hourly signature, so the cached image is replaced when the hour value changes. On
 * tablets the duration appears only while the card has focus; bind and setFocusState both keep to
 * this.
 */
package ui.thumbnail

import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import logging.Logger2
import logging.LoggerFactory
import app.Dimens
import app.catalog.Content
import app.catalog.Destination
import app.catalog2.ImageFormat
import app.catalog2.TextSize
import app.display.formatDuration
import app.display.getImageUrl
import app.display.hideIfEmpty
import app.display.setGone
import app.display.setPressedScale
import app.display.show
import app.media.HourTicker
import app.resid.ResourceUtil
import app.target.TitleLogoTarget
import ui.binding.TextCardBinding
import com.bumptech.glide.request.RequestOptions

class Tall169Holder(
    private val binding: TextCardBinding,
    position: Int = 0,
    flush: Boolean = false
) : SelectableViewHolder(binding.root, position) {

    private val requestManager: RequestManager = Glide.with(itemView.context)
    private var posterTarget: TitleLogoTarget? = null

    /**
     * The constructor sets it to true; a caller can set it to false before bind to hide the
     * accroche.
     */
    var accrocheEnabled = false

    init {
        // flush gives no bottom padding; otherwise the padding is the bottomPadding dimension,
        // truncated to whole pixels.
        val bottom = if (flush) {
            0
        } else {
            itemView.resources.getDimension(Dimens.bottomPadding).toInt()
        }
        itemView.setPadding(0, 0, 0, bottom)

        accrocheEnabled = true
    }

    override fun getContainer(): ViewGroup = binding.thumbnailTall169Card

    override fun bind(content: Content?, color: Int?) {
        super.bind(content, color)

        content?.let {
            // Kept so that unbind can cancel this load or release it.
            posterTarget =
                TitleLogoTarget(binding.thumbnailTall169Image, binding.thumbnailTall169Title, it.title, logoAllowed = true)
                    .apply {
                        val url =
                            it.images.getImageUrl(itemView.context, TextSize.MEDIUM, ImageFormat.FORMAT_16_9)

                        // The value from currentHour becomes part of the cache key, so a new value
                        // forces a fresh load instead of a cache hit.
                        requestManager.load(url)
                            .apply(RequestOptions())
                            .signature(HourTicker.INSTANCE.currentHour())
                            .into(this)
                    }

            if (!accrocheEnabled) {
                binding.thumbnailTall169Accroche.setGone()
            } else {
                binding.thumbnailTall169Accroche.text = it.accroche
                binding.thumbnailTall169Accroche.show()
            }

            // A duration shows only for DisplayPlayer items; in all other cases the text is
            // cleared, so a recycled holder never shows a stale duration.
            if (it.action is Destination.DisplayPlayer) {
                val duration = it.duration
                if (duration != null) {
                    binding.thumbnailTall169Duration.text = formatDuration(duration)
                    // On an unfocused tablet card the text is set but hidden; setFocusState
                    // reveals it later.
                    if (ResourceUtil.isTablet(itemView.context) && !itemView.hasFocus()) {
                        binding.thumbnailTall169Duration.setGone()
                    } else {
                        binding.thumbnailTall169Duration.hideIfEmpty()
                    }
                } else {
                    binding.thumbnailTall169Duration.text = ""
                    binding.thumbnailTall169Duration.setGone()
                }
            } else {
                binding.thumbnailTall169Duration.text = ""
                binding.thumbnailTall169Duration.setGone()
            }
        }

        binding.thumbnailTall169Card.setOnClickListener(this)
    }

    override fun setFocusState(focus: Boolean) {
        super.setFocusState(focus)

        // Scale
        val card = binding.thumbnailTall169Card
        card.setPressedScale(focus)

        binding.thumbnailTall169Accroche.isSelected = focus

        // On tablets the duration is shown only while the item has focus.
        if (ResourceUtil.isTablet(itemView.context)) {
            if (focus) {
                binding.thumbnailTall169Duration.hideIfEmpty()
            } else {
                binding.thumbnailTall169Duration.setGone()
            }
        }
    }

    override fun unbind() {
        super.unbind()
        // Cancels the poster load so that a late result cannot reach the reused views.
        requestManager.clear(posterTarget)
        binding.thumbnailTall169Card.setOnClickListener(null)
    }

    companion object {
        private val LOG: Logger2 = LoggerFactory.getLogger(Tall169Holder::class.java)
    }
}
