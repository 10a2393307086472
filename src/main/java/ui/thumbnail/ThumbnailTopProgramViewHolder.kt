/*
 * Binds a catalog item into a ranked top-program card: it loads a MEDIUM, FORMAT_2_3 image through
 * Glide into a title-logo target, shows the item's 1-based rank, and swaps the rank's colours on
 * focus. The target made in bind is kept so that unbind can clear it through the same request
 * manager before the holder is reused.
 */
package ui.thumbnail

import android.graphics.Color
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.Colors
import app.catalog.Content
import app.catalog2.ImageFormat
import app.catalog2.TextSize
import app.display.getImageUrl
import app.display.setFocusedScale
import app.media.HourTicker
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import app.target.TitleLogoTarget
import logging.LoggerFactory
import ui.binding.SpacedOutlinedCardBinding

class ThumbnailTopProgramViewHolder(
        private val binding: SpacedOutlinedCardBinding,
        viewType: Int = 0,
) : SelectableViewHolder(binding.root, viewType) {
    private val requestManager = Glide.with(itemView.context)
    /**
     * Set only when bind receives non-null content; unbind hands it to clear.
     */
    private var imageTarget : TitleLogoTarget? = null
    /**
     * Resolved lazily on the first focus change, the only place it is read.
     */
    private val strokeColor by lazy { ContextCompat.getColor(binding.root.context, Colors.highlight) }

    override fun getContainer(): ViewGroup =
        binding.thumbnailTopProgramsCard

    override fun bind(content: Content?, position: Int?) {
        super.bind(content, position)
        content?.also {
            imageTarget = TitleLogoTarget(binding.thumbnailTopProgramsImage, titleTextView = binding.thumbnailTopProgramsTitle, it.title, animate = true).also { target ->
                val imageLink = it.images.getImageUrl(itemView.context, TextSize.MEDIUM, ImageFormat.FORMAT_2_3)
                requestManager.load(imageLink)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .signature(HourTicker.INSTANCE.currentHour())
                        .into(target)
            }
        }
        // Adapter position 0 shows 1; with no position (-1) the label would show 0.
        binding.thumbnailTopProgramsBottomNumber.text = (bindingAdapterPosition + 1).toString()
        binding.thumbnailTopProgramsCard.setOnClickListener(this)
    }

    override fun setFocusState(hasFocus: Boolean) {
        super.setFocusState(hasFocus)
        binding.thumbnailTopProgramsCard.setFocusedScale(hasFocus)
        binding.thumbnailTopProgramsBottomNumber.setFocusedScale(hasFocus)
        // Focused: highlight stroke with white text; unfocused: white stroke with highlight text.
        if (hasFocus) {
            binding.thumbnailTopProgramsBottomNumber.setStrokeColor(strokeColor)
            binding.thumbnailTopProgramsBottomNumber.setTextColor(Color.WHITE)
        } else {
            binding.thumbnailTopProgramsBottomNumber.setStrokeColor(Color.WHITE)
            binding.thumbnailTopProgramsBottomNumber.setTextColor(strokeColor)
        }

    }


    override fun unbind() {
        super.unbind()
        requestManager.clear(imageTarget)
        binding.thumbnailTopProgramsCard.setOnClickListener(null)
    }

    companion object {
        private val log = LoggerFactory.getLogger(SelectableViewHolder::class.java)
    }
}
