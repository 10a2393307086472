/*
 * A card that announces the next content: it inflates its layout into itself and binds it. It then
 * routes clicks to a NextEpisodeViewListener. setData fills in the picture and title.
 * setProgressValue drives the countdown bar. Clicks do nothing until nextEpisodeViewListener is
 * assigned, because each handler calls it null-safely.
 */
package com.beltenia.rmcbfmplay.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.catalog.Image
import app.catalog2.ImageFormat
import app.catalog2.TextSize
import app.display.getImageUrl
import app.res.PrimaryResIds
import app.res.ResourceIds
import app.ui.binding.CardItemBinding
import com.bumptech.glide.Glide
import image.ImageRequestOptions
import org.slf4j.LoggerFactory
import ui.widget.NextEpisodeViewListener

class NextContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    data class NextEpisodeData(
        val title: String?,
        val images: List<Any>,
    )

    companion object {
        private val LOGGER = LoggerFactory.getLogger(NextContentView::class.java)
    }

    var nextEpisodeViewListener: NextEpisodeViewListener? = null

    private val binding: CardItemBinding

    init {
        inflate(context, PrimaryResIds.nextContentLayout, this)

        binding = CardItemBinding.bind(this)

        // The image triggers onNext; both the icon and the progress bar end up calling onClose, so
        // either one dismisses the card.
        binding.image.setOnClickListener(::onNextClicked)
        binding.icon.setOnClickListener(::onCloseClicked)
        binding.progress.setOnClickListener(::onCancelClicked)
    }

    private fun onNextClicked(view: View) {
        nextEpisodeViewListener?.onNext()
    }

    private fun onCloseClicked(view: View) {
        nextEpisodeViewListener?.onClose()
    }

    private fun onCancelClicked(view: View) {
        nextEpisodeViewListener?.onClose()
    }

    /**
     * Only entries of images that are Image are kept, and a small 16:9 URL is resolved from them;
     * Glide shows the placeholder while loading and also when loading fails.
     */
    fun setData(data: NextEpisodeData) {
        // trying to display image
        val imageUrl = data.images.filterIsInstance<Image>().getImageUrl(
            context = context,
            imageSize = TextSize.SMALL,
            imageFormat = ImageFormat.FORMAT_16_9
        )

        Glide
            .with(this)
            .load(imageUrl)
            .apply(ImageRequestOptions.defaultOptions())
            .placeholder(ResourceIds.imagePlaceholder)
            .error(ResourceIds.imagePlaceholder)
            .into(binding.badge)

        binding.subtitle.text = data.title
    }

    /**
     * Progress value of the "next" toast.
     * @param value the progress value, out of 15000
     */
    fun setProgressValue(value: Float) {
        // The float is truncated toward zero by toInt, so 7499.9 becomes 7499; the bar then reads
        // that value against a maximum of 15000.
        binding.progress.progress = value.toInt()
        binding.progress.max = 15000
    }
}
