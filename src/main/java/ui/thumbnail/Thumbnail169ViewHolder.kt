/*
 * Binds a Content item to a 16:9 card: the image is loaded through Glide, and the title and
 * diffusion time are written into views from the binding. Overlays (duration label, episode badge
 * and its background, caption, watch-progress bar, state icon) are inflated only when a bind or
 * focus change first needs them. Each overlay is then kept in a nullable field, so later binds
 * reuse it or hide it. bind() fills the overlays from the content. setFocusState() moves them by
 * tablet-only offsets and shows the state icon and duration. unbind() cancels the image load and
 * drops the click listener.
 */
package ui.thumbnail

import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import app.R
import app.Strings
import app.catalog.Content
import app.catalog.Destination
import app.catalog2.ImageFormat
import app.catalog2.ItemKind
import app.catalog2.TextSize
import app.display.buildBadge
import app.display.buildBadgeLabel
import app.display.formatDateLabel
import app.display.formatDuration
import app.display.formatTimeOfDay
import app.display.formatTitleWithSubtitle
import app.display.getAgeRatingOf
import app.display.getImageUrl
import app.display.hideIfEmpty
import app.display.isAgeRestricted
import app.display.isWithinLastDay
import app.display.setFocusedScale
import app.display.setGone
import app.display.setInvisible
import app.display.show
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import logging.Logger2
import logging.LoggerFactory
import app.media.HourTicker
import app.resid.ResourceUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import ui.binding.ExtendedCardBinding

/**
 * ViewHolder for 16:9 thumbnail cards with image, title, subtitle, duration, and focus state.
 */
class Thumbnail169ViewHolder(
    private val binding: ExtendedCardBinding,
    colorScheme: Int = 0,
    noBottomPadding: Boolean = false,
    private val isCompact: Boolean = false,
) : SelectableViewHolder(binding.root, colorScheme) {

    /**
     * Overlay views stay null until a get* helper inflates them; code that only hides them uses
     * ?., so an overlay that was never needed is skipped without being inflated.
     */
    private var progressBar: ProgressBar? = null
    private var viewCountView: TextView? = null
    private var episodesView: TextView? = null
    private var episodeContainer: View? = null
    private var captionView: TextView? = null
    private var stateIcon: ImageView? = null
    private val glideManager: RequestManager = Glide.with(itemView.context)
    /**
     * Pixel shifts used while focused; both stay 0 on non-tablets, so applyOffsets moves nothing
     * there.
     */
    private var offsetX: Float = 0f
    private var offsetY: Float = 0f

    init {
        // getDimension returns pixels as a float, truncated here by toInt; noBottomPadding forces
        // 0 instead.
        val paddingDp = if (noBottomPadding) 0 else itemView.resources.getDimension(R.dimen.thumbnail_bottom_padding).toInt()
        // secondText is nullable in the binding, so the bottom padding goes to it when present and
        // to the diffusion label otherwise; left and right padding are set to 0 and top padding is
        // kept.
        binding.secondText?.let {
            it.setPadding(0, it.paddingTop, 0, paddingDp)
        } ?: binding.thumbnail169Diffusion.setPadding(0, binding.thumbnail169Diffusion.paddingTop, 0, paddingDp)
        if (ResourceUtil.isTablet(itemView.context)) {
            offsetX = itemView.resources.getDimensionPixelSize(R.dimen.thumbnail_169_offset_x).toFloat()
            offsetY = itemView.resources.getDimensionPixelSize(R.dimen.thumbnail_169_offset_y).toFloat()
        }
    }

    /**
     * Inflates the icon into binding.content on the first call and reuses it after that; each call
     * only swaps the drawable, restricted or default, and the caller must still show it.
     */
    private fun bindStateIcon(isAgeRestricted: Boolean): ImageView {
        val icon = stateIcon ?: run {
            val inflated = LayoutInflater.from(itemView.context)
                .inflate(R.layout.thumbnail_state_icon, binding.content, false) as ImageView
            stateIcon = inflated
            binding.content.addView(inflated)
            inflated
        }
        if (isAgeRestricted) {
            icon.setImageResource(R.drawable.ic_state_restricted)
        } else {
            icon.setImageResource(R.drawable.ic_state_default)
        }
        return icon
    }

    /**
     * Unlike the text overlays, the progress bar is attached to thumbnail169 rather than
     * binding.content.
     */
    private fun getProgressBar(): ProgressBar = progressBar ?: run {
        val inflated = LayoutInflater.from(itemView.context)
            .inflate(R.layout.thumbnail_progress, binding.thumbnail169, false) as ProgressBar
        progressBar = inflated
        binding.thumbnail169.addView(inflated)
        inflated
    }

    /**
     * The caption moves right and up, the episodes label left and down, and the view-count label
     * right and down; a call with (0, 0) puts them back.
     */
    private fun applyOffsets(offsetX: Float, offsetY: Float) {
        captionView?.translationX = offsetX
        captionView?.translationY = -offsetY
        episodesView?.translationX = -offsetX
        episodesView?.translationY = offsetY
        viewCountView?.translationX = offsetX
        viewCountView?.translationY = offsetY
    }

    private fun getViewCountView(): TextView {
        return viewCountView ?: run {
            val view = LayoutInflater.from(itemView.context)
                .inflate(R.layout.thumbnail_duration, binding.content, false) as TextView
            binding.content.addView(view)
            viewCountView = view
            view
        }
    }

    /**
     * The episode background goes into thumbnail169, while its label goes into binding.content.
     */
    private fun getEpisodeContainer(): View = episodeContainer ?: run {
        val inflated = LayoutInflater.from(itemView.context)
            .inflate(R.layout.thumbnail_episodes_background, binding.thumbnail169, false)
        episodeContainer = inflated
        binding.thumbnail169.addView(inflated)
        inflated
    }

    private fun getEpisodesView(): TextView {
        return episodesView ?: run {
            val view = LayoutInflater.from(itemView.context)
                .inflate(R.layout.thumbnail_episodes, binding.content, false) as TextView
            binding.content.addView(view)
            episodesView = view
            view
        }
    }

    private fun getCaptionView(): TextView {
        return captionView ?: run {
            val view = LayoutInflater.from(itemView.context)
                .inflate(R.layout.thumbnail_caption, binding.content, false) as TextView
            binding.content.addView(view)
            captionView = view
            view
        }
    }

    override fun getContainer(): ViewGroup
        = binding.thumbnail169

    override fun bind(
        model: Content?,
        color: Int?
    ) {
        super.bind(model, color)
        model?.let {
            // The HourTicker value is part of the Glide cache key, so a cached image is reused
            // only while that value is unchanged.
            val imageUrl = it.images.getImageUrl(itemView.context, TextSize.SMALL, ImageFormat.FORMAT_16_9)
            glideManager
                .load(imageUrl)
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(R.drawable.thumbnail_placeholder)
                .error(R.drawable.thumbnail_placeholder)
                .signature(HourTicker.INSTANCE.currentHour())
                .into(binding.image)
            binding.thirdText.text = it.formatTitleWithSubtitle(itemView.context)
            // On a tablet the duration label is hidden while the card is unfocused, and
            // setFocusState fills it in on focus; elsewhere it is shown at once, with the
            // age-rating icon for restricted content (0, meaning no icon, when getAgeRatingOf
            // returns null) or the default state icon.
            it.duration?.run {
                val itemView = itemView
                val durationValue = this
                if (ResourceUtil.isTablet(itemView.context) && !itemView.hasFocus()) {
                    viewCountView?.setGone()
                } else {
                    getViewCountView().apply {
                        text = formatDuration(durationValue)
                        if (it.isAgeRestricted()) {
                            setCompoundDrawablesWithIntrinsicBounds(
                                it.getAgeRatingOf() ?: 0,
                                0,
                                0,
                                0
                            )
                        } else {
                            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_state_default, 0, 0, 0)
                        }
                        show()
                    }
                }
            } ?: run { viewCountView?.setGone() }
            // A missing date makes the label invisible, not gone, so it keeps its layout space.
            it.diffusionDate?.run {
                binding.thumbnail169Diffusion.text = formatTimeOfDay(this, itemView.context)
                binding.thumbnail169Diffusion.show()
            } ?: binding.thumbnail169Diffusion.setInvisible()
            // A null badge counts as REPLAY and hides both episode views; EPISODES shows the label
            // and its background only when buildBadgeLabel returns text, and hides them otherwise.
            when (it.buildBadge() ?: ItemKind.REPLAY) {
                ItemKind.REPLAY -> {
                    episodeContainer?.setGone()
                    episodesView?.setGone()
                }
                ItemKind.EPISODES -> {
                    it.buildBadgeLabel()?.run {
                        getEpisodesView().apply {
                            text = this@run
                            show()
                        }
                        getEpisodeContainer().show()
                    } ?: run {
                        episodeContainer?.setGone()
                        episodesView?.setGone()
                    }
                }
            }

            // The bar appears only when both the watch offset and the duration exist. Both are
            // truncated to Int: duration 1800 and offset 600 give max 1800 and progress 600, a bar
            // one third full.
            if(it.watchingOffset == null || it.duration == null) {
                progressBar?.setGone()
            } else {
                getProgressBar().apply {
                    val itemView = itemView
                    if(!ResourceUtil.isTablet(itemView.context)) {
                        color?.run {
                            val layers = (progressDrawable as LayerDrawable)
                            // The progress layer is tinted only on non-tablets and only when a
                            // color is given; mutate() keeps the tint from reaching other bars
                            // that share the drawable's state.
                            DrawableCompat.setTint(layers.findDrawableByLayerId(android.R.id.progress).mutate(), this)
                        }
                    }
                    max = (it.duration!!).toInt()
                    progress = (it.watchingOffset!!).toInt()
                    show()
                }
            }

            // A diffusion within the last day gives the "recent" caption with no icon. Otherwise
            // the formatted date label is shown with the date icon. With neither, the caption is
            // hidden.
            it.diffusionDate?.takeIf { date -> isWithinLastDay(date) }
                ?.let {
                    getCaptionView().apply {
                        if(color != null) DrawableCompat.setTint(background.mutate(), color)
                        text = itemView.context.getString(Strings.caption_recent)
                        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        show()
                    }
                }
                ?: run {
                    val itemView = itemView
                    // This inner it is the content item; inside the next let it becomes the label
                    // string.
                    it.formatDateLabel(itemView.context)
                        ?.let {
                            getCaptionView().apply {
                                if(color != null) DrawableCompat.setTint(background.mutate(), color)
                                text = it
                                setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_caption_date, 0, 0, 0)
                                show()
                            }
                        } ?: captionView?.setGone()
                }
        }

        // The listener is set even when model is null.
        binding.thumbnail169.setOnClickListener(this)
    }

    override fun setFocusState(
        hasFocus: Boolean
    ) {
        // The base focus handling runs first, then the card is scaled and the title marked
        // selected to match the focus state.
        super.setFocusState(hasFocus)
        binding.thumbnail169.setFocusedScale(hasFocus)
        binding.thirdText.isSelected = hasFocus

        if(hasFocus) {
            applyOffsets(offsetX, offsetY)
            // The state icon is shown only for player or live destinations; the duration label is
            // refilled with the rating icon and hidden by hideIfEmpty when it ends up without
            // text.
            getItem()?.let { content ->
                if (content.action is Destination.DisplayPlayer
                        || content.action is Destination.DisplayLive) {
                    bindStateIcon(isAgeRestricted = content.isAgeRestricted()).show()
                }
                content.duration?.run {
                    getViewCountView().apply {
                        text = formatDuration(this@run)
                        setCompoundDrawablesWithIntrinsicBounds(
                            content.getAgeRatingOf() ?: 0,
                            0, 0, 0
                        )
                        hideIfEmpty()
                    }
                }
            }
        } else {
            // Losing focus resets the offsets and hides the state icon and duration label.
            applyOffsets(0f, 0f)
            stateIcon?.setGone()
            viewCountView?.setGone()
        }
    }

    override fun unbind() {
        super.unbind()
        // Clearing the request keeps a load that finishes late from drawing into a recycled card.
        glideManager.clear(binding.image)
        binding.thumbnail169.setOnClickListener(null)
    }

    companion object {
        private val logger: Logger2 = LoggerFactory.getLogger(Thumbnail169ViewHolder::class.java)
    }
}
