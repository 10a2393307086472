/*
 * Shows one content item as a square thumbnail, loaded with Glide into the card image. bind lets
 * the base class wire the handlers, then starts a load and keeps its target so unbind can cancel
 * it. Focus scaling goes either to the card or to the whole item, depending on useCard.
 */
package ui.thumbnail

import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import app.RandomChecks
import app.catalog.Content
import app.catalog2.ImageFormat
import app.catalog2.TextSize
import app.display.getImageUrl
import app.display.setFocusedScale
import app.media.HourTicker
import ui.binding.CardImageBinding
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

class ThumbnailViewHolder(
    private val binding: CardImageBinding,
    width: Int = 0,
    private val useCard: Boolean = false,
) : SelectableViewHolder(binding.root, width) {

    private var imageTarget: DrawableImageViewTarget? = null
    private val requestManager: RequestManager

    init {
        requestManager = Glide.with(itemView.context)
    }

    override fun getContainer(): ViewGroup {
        return binding.thumbnail11Card
    }

    override fun bind(content: Content?, position: Int?) {
        super.bind(content, position)

        if (content != null) {
            val target = DrawableImageViewTarget(binding.thumbnail11Image)
            val images = content.images
            val context = itemView.context
            val imageUrl = images.getImageUrl(
                context = context,
                imageSize = TextSize.SMALL,
                imageFormat = ImageFormat.FORMAT_1_1,
            )
            // A new signature value from HourTicker changes Glide's cache key, so the same URL is
            // fetched again instead of served from cache; the placeholder also stands in for
            // failed loads.
            requestManager.load(imageUrl)
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(RandomChecks.thumbnailPlaceholder)
                .error(RandomChecks.thumbnailPlaceholder)
                .signature(HourTicker.INSTANCE.currentHour())
                .into(target)
            imageTarget = target
        }
        // This is registered even when content is null; onClick then does nothing because no item
        // is bound.
        binding.thumbnail11Card.setOnClickListener(this)
    }

    override fun setFocusState(hasFocus: Boolean) {
        super.setFocusState(hasFocus)
        if (useCard) {
            binding.thumbnail11Card.setFocusedScale(hasFocus)
        } else {
            itemView.setFocusedScale(hasFocus)
        }
    }

    override fun unbind() {
        super.unbind()
        // Clearing the stored target cancels a pending load and releases the drawable before the
        // holder is reused.
        requestManager.clear(imageTarget)
        binding.thumbnail11Card.setOnClickListener(null)
    }
}
