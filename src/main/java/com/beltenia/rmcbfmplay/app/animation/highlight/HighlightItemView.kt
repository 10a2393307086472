/*
 * Shows one highlighted content card and forwards favourite, action and info taps to an
 * ItemListener, passing the Content from the last bind. Until bind and
 * setOnHighlightContentClickListener have both been called, every tap is ignored. bind loads the
 * programme logo through Glide, then picks the action button's icon, text, tint and visible groups
 * from the kind of content. On television it also re-constrains the layout for the current
 * orientation and fills a footer with tags and a store logo. Each Glide target is kept so the next
 * bind can clear it first, which matters when the view is recycled for other content.
 */
package com.beltenia.rmcbfmplay.app.animation.highlight

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.get
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import org.slf4j.LoggerFactory
import app.display.getImageUrl
import app.display.increaseHitArea
import app.display.isAgeRestricted
import app.display.getPlaybackKey
import app.display.setInvisible
import app.display.show
import com.bumptech.glide.request.target.DrawableImageViewTarget as ImageTarget
import app.target.TitleLogoTarget
import app.res.R
import app.media.HourTicker
import listener.ItemListener
import app.catalog.Content
import app.catalog.Destination
import app.ui.binding.MediaCardBinding2
import app.resid.ResourceUtil
import app.catalog2.ImageFormat
import app.catalog2.TextSize

class HighlightItemView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var clickListener: ItemListener? = null
    private var content: Content? = null
    // The favourite tap only reads this flag, so it stays stale until setFavorite is called again.
    private var favorite = false
    private var imageTarget: TitleLogoTarget? = null
    private var storeLogoTarget: ImageTarget? = null
    private val requestManager = Glide.with(context)
    private val binding: MediaCardBinding2

    init {
        View.inflate(context, R.layout.animation_highlight_item, this)
        binding = MediaCardBinding2.bind(this)

        binding.topImage.also {
            it.increaseHitArea(10f)
            it.setOnClickListener {
                if (content !== null && clickListener !== null) {
                    // Asks for the opposite of the current flag; the icon changes only when the
                    // caller answers with setFavorite.
                    clickListener!!.onFavoriteClicked(content!!, !favorite)
                }
            }
        }

        binding.actionButton.setOnClickListener {
            if (content !== null && clickListener !== null) {
                clickListener!!.onActionClicked(content!!)
            }
        }

        binding.bottomImage.also {
            it.increaseHitArea(10f)
            it.setOnClickListener {
                if (content !== null && clickListener !== null) {
                    clickListener!!.onInfoClicked(content!!)
                }
            }
        }
    }

    override fun toString(): String = ""

    fun setFavorite(favorite: Boolean) {
        this.favorite = favorite
        binding.topImage.also {
            it.setImageResource(if (favorite) R.drawable.ic_favorite_on else R.drawable.ic_favorite_off)
            it.contentDescription = context.getString(if (favorite) R.string.favorite_on_description else R.string.favorite_off_description)
        }
    }

    fun hideFavorite() = binding.topGroup.setInvisible()

    fun setOnHighlightContentClickListener(clickListener: ItemListener?) {
        this.clickListener = clickListener
    }

    fun bind(content: Content, storeLogoUrl: String?, homeColor: Int?) {
        this.content = content
        val imageUrl = content.images.getImageUrl(context, TextSize.SMALL, ImageFormat.FORMAT_PROGRAM_LOGO)
        // Cancels any load still running for the previous content, so an old logo cannot land on
        // this reused view. On the first bind the target is null.
        requestManager.clear(imageTarget)
        val target = TitleLogoTarget(binding.thumbnail, binding.subtitleText, content.title)
        // The hour value is part of Glide's cache key, so a cached logo is reused only while that
        // value stays the same.
        requestManager.load(imageUrl).transition(DrawableTransitionOptions.withCrossFade()).signature(HourTicker.INSTANCE.currentHour()).into(target)
        imageTarget = target

        binding.titleText.setText(content.getPlaybackKey())
        // Tint is a color resource id
        var iconTintColor = android.R.color.black
        // Branch order matters: isBonus is tested before the action type, so bonus content with a
        // DisplayLive action still gets the secondary icon, the standard text and the default
        // black tint.
        when {
            content.isBonus -> {
                binding.actionButton.setIconResource(R.drawable.ic_highlight_action_secondary)
                binding.actionButton.setText(R.string.highlight_action)
                binding.topGroup.setInvisible()
                binding.bottomGroup.setInvisible()
            }
            content.action is Destination.DisplayLive -> {
                iconTintColor = R.color.highlight_action_live_tint
                binding.actionButton.setIconResource(R.drawable.ic_highlight_action_live)
                binding.actionButton.setText(R.string.highlight_action_live)
                binding.topGroup.setInvisible()
                binding.bottomGroup.setInvisible()
            }
            content.action is Destination.DeepLink -> {
                binding.actionButton.setIconResource(R.drawable.ic_highlight_action_secondary)
                binding.actionButton.setText(R.string.highlight_action)
                binding.topGroup.setInvisible()
                binding.bottomGroup.setInvisible()
            }
            else -> {
                // Only this branch shows the favourite group. The info group stays hidden for an
                // episode with no seasonId, for example isEpisode true and seasonId null.
                if (content.isAgeRestricted()) {
                    binding.actionButton.setIconResource(R.drawable.ic_highlight_action_secondary)
                } else {
                    binding.actionButton.setIconResource(R.drawable.ic_highlight_action)
                }
                binding.actionButton.setText(R.string.highlight_action)
                binding.topGroup.show()
                if (content.isEpisode && content.seasonId == null) {
                    binding.bottomGroup.setInvisible()
                } else {
                    binding.bottomGroup.show()
                }
            }
        }
        // homeColor overrides every tint chosen above, so even a live item ends up with a white
        // icon. mutate() keeps the tint off the background state that other views built from the
        // same drawable share.
        homeColor?.also {
            iconTintColor = android.R.color.white
            DrawableCompat.setTint(binding.actionButton.getBackground().mutate(), it)
            binding.actionButton.setTextColor(Color.WHITE)
        }
        // Takes a color resource id, not a color int, and runs after homeColor so the white
        // override is the value that wins.
        binding.actionButton.setIconTintResource(iconTintColor)

        if (ResourceUtil.isTelevision(context)) {
            // Cloning the current constraints means only the width and the two guideline
            // percentages below change. Both guidelines get the same percentage for the given
            // orientation.
            val set = ConstraintSet().also { it.clone(binding.container) }
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                set.constrainWidth(R.id.animation_highlight_item_info, resources.getDimensionPixelSize(R.dimen.highlight_item_width_landscape))
                set.setGuidelinePercent(R.id.animation_highlight_item_guideline_end, ResourcesCompat.getFloat(resources, R.dimen.highlight_item_bias_landscape))
                set.setGuidelinePercent(R.id.animation_highlight_item_guideline_start, ResourcesCompat.getFloat(resources, R.dimen.highlight_item_bias_landscape))
            } else {
                set.constrainWidth(R.id.animation_highlight_item_info, resources.getDimensionPixelSize(R.dimen.highlight_item_width_portrait))
                set.setGuidelinePercent(R.id.animation_highlight_item_guideline_start, ResourcesCompat.getFloat(resources, R.dimen.highlight_item_bias_portrait))
                set.setGuidelinePercent(R.id.animation_highlight_item_guideline_end, ResourcesCompat.getFloat(resources, R.dimen.highlight_item_bias_portrait))
            }
            set.applyTo(binding.container)
            // The footer and store logo are filled only when the binding has both the icon and the
            // footer.
            if (binding.icon !== null && binding.footerLayout !== null) {
                binding.footerLayout!!.run {
                    // Clearing first stops tags from an earlier bind piling up, so there are at
                    // most two tags: the first genre and the first nature.
                    removeAllViews()
                    content.genres.firstOrNull()?.also(::addTextView)
                    content.natures.firstOrNull()?.also(::addTextView)
                    binding.icon.show()
                    requestManager.clear(storeLogoTarget)
                    val logoTarget = StoreLogoTarget(binding.icon)
                    requestManager.load(storeLogoUrl).into(logoTarget)
                    storeLogoTarget = logoTarget
                }
            }
        }
    }

    // The tag is inflated without attaching and then added by hand, and the cast requires the tag
    // layout's root to be a TextView.
    private fun addTextView(text: String) {
        binding.footerLayout?.also {
            val textView = LayoutInflater.from(context).inflate(R.layout.animation_highlight_item_tag, it, false) as TextView
            textView.setText(text)
            it.addView(textView)
        }
    }

    // An inner class, so it can reach the binding and resources to adjust the footer once Glide
    // hands over the store logo.
    inner class StoreLogoTarget(imageView: ImageView): ImageTarget(imageView) {

        override fun setResource(drawable: Drawable?) {
            super.setResource(drawable)
            binding.footerLayout?.also {
                // With no genre and no nature the footer is empty, and neither the padding nor the
                // first tag's drawables are touched.
                if (it.childCount > 0) {
                    it.setPadding(resources.getDimensionPixelSize(R.dimen.highlight_item_tags_padding_start), 0, 0, 0)
                    (it[0] as TextView).setCompoundDrawables(null, null, null, null)
                }
            }
        }
    }

    companion object {

        private val logger = LoggerFactory.getLogger(HighlightItemView::class.java)

    }
}
