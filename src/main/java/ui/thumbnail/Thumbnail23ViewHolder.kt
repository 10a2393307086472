/*
 * Binds a Content item to a 2:3 poster card. The poster is loaded into a TitleLogoTarget, which
 * also gets the title view and the title string. The store logo is loaded into an inner
 * LogoTarget, which shows the logo background when a logo arrives and hides it when the load is
 * cleared. The store is looked up through a StoreCallback set with setStoreProvider; unbind drops
 * it, so it must be set again before each bind. A date caption is inflated on demand, and focus
 * scales the card and shifts the caption and logo.
 */
package ui.thumbnail

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import app.R
import app.Strings
import app.catalog.Content
import app.catalog.Store
import app.catalog2.ImageFormat
import app.catalog2.TextSize
import app.display.LogoImages
import app.display.formatDateLabel
import app.display.getImageUrl
import app.display.isWithinLastDay
import app.display.setFocusedScale
import app.display.setGone
import app.display.show
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import app.media.HourTicker
import app.resid.ResourceUtil
import callbacks.StoreCallback
import com.bumptech.glide.request.target.DrawableImageViewTarget
import app.target.TitleLogoTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import ui.binding.DualImageCardBinding

class Thumbnail23ViewHolder(
    private val binding: DualImageCardBinding,
    colorScheme: Int = 0
) : SelectableViewHolder(binding.root, colorScheme) {

    private var subtitleView: TextView? = null
    private val glideManager: RequestManager = Glide.with(itemView.context)
    /**
     * Both targets are kept so that unbind can clear exactly these two requests.
     */
    private var imageTarget: TitleLogoTarget? = null
    private var logoTarget: LogoTarget? = null
    private var offsetX = 0f
    private var offsetY = 0f
    /**
     * Without a provider, findStore returns null and the logo request gets a null model.
     */
    private var storeProvider: StoreCallback? = null
    init {
        if (ResourceUtil.isTablet(itemView.context)) {
            offsetX = itemView.context.resources.getDimensionPixelSize(R.dimen.thumbnail_23_offset_x).toFloat()
            offsetY = itemView.context.resources.getDimensionPixelSize(R.dimen.thumbnail_23_offset_y).toFloat()
        }
    }

    /**
     * The caption is inflated into binding.content on the first call and reused after that.
     */
    private fun getSubtitleView(): TextView {
        return subtitleView ?: run {
            val inflated = LayoutInflater.from(itemView.context)
                .inflate(R.layout.thumbnail_23_caption, binding.content, false) as TextView
            binding.content.addView(inflated)
            subtitleView = inflated
            inflated
        }
    }

    /**
     * The caption moves left and down and the store logo right and down; the logo is always in the
     * binding, so it needs no null check.
     */
    private fun applyOffsets(offsetX: Float, offsetY: Float) {
        subtitleView?.run {
            translationX = -offsetX
            translationY = offsetY
        }

        binding.thumbnail23StoreLogo
            .also {
                it.translationX = offsetX
                it.translationY = offsetY
            }
    }

    fun setStoreProvider(provider: StoreCallback?) {
        storeProvider = provider
    }

    /**
     * Returns null when either the id or the provider is missing.
     */
    private fun findStore(storeId: String?): Store? {
        return storeId
            ?.let { id ->
                storeProvider?.getStore(id)
            }
    }

    override fun getContainer(): ViewGroup
        = binding.thumbnail23Card

    override fun bind(
        model: Content?,
        color: Int?
    ) {
        super.bind(model, color)
        model?.run {
            TitleLogoTarget(
                binding.thumbnail23Image,
                binding.thumbnail23Title,
                title,
                showVideoItem = true
            ).apply {
                    // The poster uses the medium 2:3 image, with the same hourly cache signature
                    // as the 16:9 card.
                    glideManager
                        .load(images.getImageUrl(itemView.context, TextSize.MEDIUM, ImageFormat.FORMAT_2_3))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .signature(HourTicker.INSTANCE.currentHour())
                        .into(this)
                imageTarget = this
            }

            LogoTarget(binding.thumbnail23StoreLogo)
                .apply {
                    // The load runs even when no store is found; LogoTarget then gets no ready
                    // resource, so its background is not shown.
                    findStore(model.storeId).let {
                        val logoSize = TextSize.TINY
                        glideManager
                            .load(it?.run {
                                LogoImages.logoUrlForSize(this, itemView.context, logoSize)
                            })
                            .into(this)
                    }
                    logoTarget = this
                }

            // Same caption order as the 16:9 card: "recent" within the last day, else the date
            // label with an icon, else hidden.
            model.diffusionDate?.takeIf { isWithinLastDay(it) }
                ?.let {
                    getSubtitleView().apply {
                        if (color != null) DrawableCompat.setTint(background.mutate(), color)
                        text = itemView.context.getString(Strings.caption_recent)
                        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        show()
                    }
                } ?: run {
                    val itemView = itemView
                    model.formatDateLabel(itemView.context)
                        ?.let {
                            getSubtitleView().apply {
                                if (color != null) DrawableCompat.setTint(background.mutate(), color)
                                text = it
                                setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.ic_caption_date,
                                    0, 0, 0
                                )
                                show()
                            }
                        } ?: subtitleView?.setGone()
                }

        }

        binding.thumbnail23Card.setOnClickListener(this)
    }

    override fun setFocusState(
        hasFocus: Boolean
    ) {
        super.setFocusState(hasFocus)
        binding.thumbnail23Card.setFocusedScale(hasFocus)
        // Unfocusing calls applyOffsets(0, 0), which restores the resting position.
        if(hasFocus) applyOffsets(offsetX, offsetY) else applyOffsets(0f, 0f)
    }

    override fun unbind() {
        super.unbind()
        // The provider is cleared here, so the owner must set it again after the holder is reused.
        storeProvider = null
        glideManager.clear(imageTarget)
        glideManager.clear(logoTarget)
        binding.thumbnail23Card.setOnClickListener(null)
    }

    inner class LogoTarget(
        imageView: ImageView
    ) : DrawableImageViewTarget(imageView) {
        override fun onLoadCleared(placeholder: Drawable?) {
            super.onLoadCleared(placeholder)
            // When the logo load is cleared, its background is hidden too, so no empty frame is
            // left.
            this@Thumbnail23ViewHolder.binding.thumbnail23StoreLogoBackground.setGone()
        }

        override fun onResourceReady(
            resource: Drawable,
            transition: Transition<in Drawable>?
        ) {
            super.onResourceReady(resource, transition)
            // The background appears only once a logo drawable has actually arrived.
            this@Thumbnail23ViewHolder.binding.thumbnail23StoreLogoBackground
                .show()
        }
    }
}
