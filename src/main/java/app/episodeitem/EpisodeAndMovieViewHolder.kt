/*
 * Binds one episode or movie card in a RecyclerView. Each bind method turns its source, a Content
 * or a ContentDetails, into two things: a private Data snapshot that drives the views, and a
 * FipData that is passed to the click callbacks. bindData then fills the title, description,
 * image, duration, badge and date labels from that snapshot. Watch progress comes from a
 * ContentViewModel scoped to the parent fragment and is observed with the fragment's view
 * lifecycle. unbind undoes the bind by clearing the image request, the click listeners and the
 * progress observer.
 */
package app.episodeitem

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.catalog.Content
import app.catalog.ContentDetails
import app.catalog.Image as ContentImage
import app.catalog.ContinueWatching
import app.catalog.Universe
import app.catalog2.FipData
import app.catalog2.ImageFormat
import app.catalog2.ItemKind
import app.catalog2.TextSize
import app.detail.ContentViewModel
import app.display.buildBadge
import app.display.buildBadgeLabel
import app.display.buildEpisodeLabel
import app.display.getAgeRating
import app.display.getAgeRatingOf
import app.display.getSourceId
import app.display.isAgeRestricted
import app.display.isRestrictedRating
import app.display.toFipData
import app.display.toItemDetails
import app.display.formatDuration
import app.display.formatRelativeDate
import app.display.formatShortRelativeTime
import app.display.formatTimeOfDay
import app.display.getImageUrl
import app.display.setInvisible as hide
import app.display.hideIfEmpty
import app.display.isWithinLastDay
import app.display.setMarginDp
import app.display.show
import app.media4.ContentType
import app.media4.ContentTypeParser
import app.res.ExtendedResIds
import app.res.ResourceIds
import app.ui.binding.CardItemBinding2
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import org.slf4j.LoggerFactory

/**
 * The fragment must have a parent fragment, because the view model is resolved through
 * requireParentFragment on first access inside bindData. When hideDescription is true, the
 * description is hidden even if it has text.
 */
class EpisodeAndMovieViewHolder(
    private val binding: CardItemBinding2,
    private val fragment: Fragment,
    private val onEpisodeAndMovieClickListener: ClickListener,
    private val hideDescription: Boolean
) : RecyclerView.ViewHolder(binding.root) {

    // The view model is shared with the parent fragment
    private val viewModel: ContentViewModel by fragment.viewModels({ fragment.requireParentFragment() }) {
        ContentViewModel.viewModelFactory
    }
    /**
     * A single request manager serves both the image load in bindData and the clear in unbind, so
     * the clear targets the same request.
     */
    private val glideManager: RequestManager = Glide.with(itemView.context)

    /**
     * Replaced on every bind and read by the click handlers, which do nothing while it is null.
     */
    private var currentContent: FipData? = null
    /**
     * Read by the progress observer when a value arrives, so the bar uses the duration of the item
     * bound most recently.
     */
    private var item: Data? = null
    /**
     * Remembers the LiveData subscribed last, so unbind can remove the observer from the same
     * instance.
     */
    private var progressObserved: LiveData<ContinueWatching>? = null
    /**
     * With no progress or no known duration, the bar is reset to zero and hidden. Otherwise the
     * max is the duration times 1000 and the progress is watchingOffset taken as is. For example,
     * a duration of 90 with an offset of 45000 gives a max of 90000 and a half-filled bar.
     */
    private val progressObserver: Observer<ContinueWatching?> = Observer { progress ->
        if (progress == null || item?.duration == null) {
            binding.fipEpisodeAndMovieItemProgressBar.progress = 0
            binding.fipEpisodeAndMovieItemProgressBar.hide()
        } else {
            binding.fipEpisodeAndMovieItemProgressBar.max = (item!!.duration!! * 1000).toInt()
            binding.fipEpisodeAndMovieItemProgressBar.progress = progress.watchingOffset.toInt()
            binding.fipEpisodeAndMovieItemProgressBar.show()
        }
    }

    init {
        binding.fipEpisodeAndMovieItemActions.setMarginDp(10f)
    }

    fun bindContent(content: Content) {
        currentContent = content.toItemDetails()
        item = content.toItemData()
        bindData()
    }

    fun bindContentDetails(contentDetails: ContentDetails) {
        currentContent = contentDetails.toFipData()
        item = contentDetails.toItemData()
        bindData()
    }

    /**
     * The holder is recycled, so every view is either set or hidden on each bind; otherwise values
     * from a previous item would stay visible. If item is null, only the click listeners and the
     * actions visibility are updated.
     */
    private fun bindData() {
        item?.let { item ->
            binding.fipEpisodeAndMovieItemDiffusion.text = ""
            binding.fipEpisodeAndMovieItemDiffusion.hide()
            binding.fipEpisodeAndMovieItemLabel.hide()

            binding.fipEpisodeAndMovieItemTitle.text = item.title
            binding.fipEpisodeAndMovieItemTitle.hideIfEmpty()

            val description = item.description
            if (!hideDescription && !description.isNullOrEmpty()) {
                binding.fipEpisodeAndMovieItemDescription.text = description
                binding.fipEpisodeAndMovieItemDescription.show()
            } else {
                binding.fipEpisodeAndMovieItemDescription.text = null
                binding.fipEpisodeAndMovieItemDescription.hide()
            }

            // Requests the small 16:9 image and shows the same placeholder while loading and on
            // failure.
            val imageUrl = item.images.getImageUrl(
                itemView.context, TextSize.SMALL, ImageFormat.FORMAT_16_9
            )
            glideManager.load(imageUrl)
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(ResourceIds.placeholderImage)
                .error(ResourceIds.placeholderImage)
                .into(binding.badge)

            // The text is null when there is no duration. The icon is set either way.
            binding.fipEpisodeAndMovieItemDurationAndParentalRating.text = item.duration?.let { formatDuration(it) }
            // The value 0 means no drawable. An item without a parental rating resource therefore
            // shows the duration with no icon.
            if (item.isWatchAuthorized) {
                binding.fipEpisodeAndMovieItemDurationAndParentalRating.setCompoundDrawablesWithIntrinsicBounds(
                    item.parentalRatingDrawableRes ?: 0, 0, 0, 0
                )
            } else {
                binding.fipEpisodeAndMovieItemDurationAndParentalRating.setCompoundDrawablesWithIntrinsicBounds(
                    ResourceIds.notAuthorizedIcon, 0, 0, 0
                )
            }
            binding.fipEpisodeAndMovieItemDurationAndParentalRating.hideIfEmpty()

            val episodeInfo = item.episodeInfo
            if (episodeInfo != null) {
                binding.fipEpisodeAndMovieItemEpisodeInfo.text = episodeInfo
                binding.fipEpisodeAndMovieItemEpisodeInfo.show()
                binding.fipEpisodeAndMovieItemEpisodeInfoBackground.show()
            } else {
                binding.fipEpisodeAndMovieItemEpisodeInfo.hide()
                binding.fipEpisodeAndMovieItemEpisodeInfoBackground.hide()
            }

            // REPLAY shows the diffusion time of day, and EPISODES shows the availability end as a
            // relative date. Other kinds keep the hidden state set above.
            when (item.displayMode) {
                ItemKind.REPLAY -> if (item.diffusionDate != null) {
                    binding.fipEpisodeAndMovieItemDiffusion.text = formatTimeOfDay(item.diffusionDate, itemView.context)
                    binding.fipEpisodeAndMovieItemDiffusion.show()
                } else {
                    binding.fipEpisodeAndMovieItemDiffusion.hide()
                }

                ItemKind.EPISODES -> if (item.availabilityEndDate != null) {
                    binding.fipEpisodeAndMovieItemDiffusion.text =
                        formatRelativeDate(item.availabilityEndDate, itemView.context)
                    binding.fipEpisodeAndMovieItemDiffusion.show()
                } else {
                    binding.fipEpisodeAndMovieItemDiffusion.hide()
                }
            }

            // A diffusion date within the last day takes priority and shows the live label with no
            // icon. Otherwise the label shows the short relative availability end with an icon, or
            // is hidden when there is no end date.
            val diffusionDate = item.diffusionDate
            if (diffusionDate != null && isWithinLastDay(diffusionDate)) {
                binding.fipEpisodeAndMovieItemLabel.text = itemView.context.getString(ExtendedResIds.liveLabel)
                binding.fipEpisodeAndMovieItemLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                binding.fipEpisodeAndMovieItemLabel.show()
            } else {
                val date = item.availabilityEndDate?.let { formatShortRelativeTime(it, itemView.context) }
                if (date != null) {
                    binding.fipEpisodeAndMovieItemLabel.text = date
                    binding.fipEpisodeAndMovieItemLabel.setCompoundDrawablesWithIntrinsicBounds(
                        ResourceIds.availabilityIcon, 0, 0, 0
                    )
                    binding.fipEpisodeAndMovieItemLabel.show()
                } else {
                    binding.fipEpisodeAndMovieItemLabel.hide()
                }
            }

            // progress
            binding.fipEpisodeAndMovieItemProgressBar.progress = 0
            progressObserved = viewModel.observeContent(item.contentId, item.groupId)
            progressObserved?.observe(fragment.viewLifecycleOwner, progressObserver)
        }

        // Bonus content hides the actions button, and its click listener is attached only when the
        // button is shown.
        itemView.setOnClickListener(::onItemClick)
        if (currentContent?.isBonus == true) {
            binding.fipEpisodeAndMovieItemActions.hide()
        } else {
            binding.fipEpisodeAndMovieItemActions.show()
            binding.fipEpisodeAndMovieItemActions.setOnClickListener(::onActionsClick)
        }
    }

    /**
     * Called when the holder is released. It cancels the pending image load and removes the
     * observer, so a later progress value cannot update this recycled card.
     */
    fun unbind() {
        glideManager.clear(binding.badge)
        itemView.setOnClickListener(null)
        binding.fipEpisodeAndMovieItemActions.setOnClickListener(null)
        progressObserved?.removeObserver(progressObserver)
    }

    /**
     * Also reports the holder's current adapter position. RecyclerView gives NO_POSITION there if
     * the holder is no longer bound to an adapter item.
     */
    private fun onItemClick(view: View) {
        if (currentContent != null) {
            onEpisodeAndMovieClickListener.onContentClick(currentContent!!)
            onEpisodeAndMovieClickListener.onPositionChanged(bindingAdapterPosition)
        }
    }

    private fun onActionsClick(view: View) {
        if (currentContent != null) {
            onEpisodeAndMovieClickListener.onActionsClick(currentContent!!)
        }
    }

    /**
     * onPositionChanged has an empty default, so listeners that do not track the clicked position
     * can skip it.
     */
    interface ClickListener {
        fun onContentClick(content: FipData)
        fun onActionsClick(content: FipData)
        fun onPositionChanged(position: Int) {}
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(EpisodeAndMovieViewHolder::class.java)

        const val MAX_SPACING = 8

        /**
         * The layout is inflated with the parent for layout parameters but is not attached,
         * because RecyclerView attaches item views itself.
         */
        fun create(parent: ViewGroup, fragment: Fragment, listener: ClickListener, hideDescription: Boolean) =
            EpisodeAndMovieViewHolder(
                CardItemBinding2.inflate(LayoutInflater.from(parent.context), parent, false),
                fragment, listener, hideDescription
            )
    }

    /**
     * A common shape for both sources, so bindData does not need to know which kind of object was
     * bound.
     */
    private data class Data(
        val contentId: String,
        val groupId: String?,
        val universe: Universe,
        val title: String?,
        val description: String?,
        val images: List<ContentImage>,
        val duration: Long?,
        val episodeInfo: String?,
        val parentalRatingDrawableRes: Int?,
        val diffusionDate: Long?,
        val availabilityEndDate: Long?,
        val displayMode: ItemKind,
        val isWatchAuthorized: Boolean,
    )

    /**
     * The id prefers getSourceId and falls back to id. A missing universe becomes PROVIDER, and a
     * null badge makes the card behave as REPLAY.
     */
    private fun Content.toItemData(): Data {
        return Data(
            contentId = getSourceId() ?: id,
            groupId = groupId,
            universe = universe ?: Universe.PROVIDER,
            title = title,
            description = longDescription,
            images = images,
            duration = duration,
            episodeInfo = buildBadgeLabel(),
            parentalRatingDrawableRes = getAgeRatingOf(),
            diffusionDate = diffusionDate,
            availabilityEndDate = availabilityEndDate,
            displayMode = buildBadge() ?: ItemKind.REPLAY,
            isWatchAuthorized = isAgeRestricted(),
        )
    }

    /**
     * For episodes, the title is the subtitle when it is non-empty. For example, an episode with
     * an empty subtitle keeps its own title. The duration is converted to Long to match Data.
     */
    private fun ContentDetails.toItemData(): Data {
        val title = if (ContentTypeParser.parse(type) == ContentType.EPISODE) {
            if (!TextUtils.isEmpty(subtitle)) subtitle else this.title
        } else {
            this.title
        }
        return Data(
            contentId = id,
            groupId = groupId,
            universe = universe,
            title = title,
            description = description,
            images = images,
            duration = duration?.toLong(),
            episodeInfo = buildEpisodeLabel(),
            parentalRatingDrawableRes = getAgeRating(),
            diffusionDate = diffusionDate,
            availabilityEndDate = availabilityEndDate,
            displayMode = buildBadge() ?: ItemKind.REPLAY,
            isWatchAuthorized = isRestrictedRating(),
        )
    }
}
