/*
 * Feeds a RecyclerView screen of animation content: an optional highlight header at position 0,
 * followed by either a list of rails or a grid of contents padded with placeholder cells. Callers
 * push data through setSpot, setRailSpots and setGridContents. The rail and grid setters each
 * empty the other list, so only one of the two follows the header. Rail and banner holders load
 * their own contents by observing LiveData from animationViewModel.getSpotAnimation under
 * viewLifecycleOwner, and stop observing when recycled. Scroll positions of the highlight and of
 * live rails go into the InstanceStateCache on recycle and come back on the next bind.
 */
package com.beltenia.rmcbfmplay.app.animation

import android.content.Context
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalrera.android.services.common.api.data.DataResult
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import org.slf4j.LoggerFactory
import app.catalog.Content
import app.catalog.Layout
import app.catalog.Spot
import app.catalog.SpotContents
import app.catalog2.ImageFormat
import app.catalog2.TextSize
import app.catalog2.ThumbnailType
import app.display.getImageUrl
import app.display.hide
import app.display.show
import app.display.setInvisible
import app.display.ContinueWatchingChecks.isContinueWatching
import app.display.ThumbnailMappers.isContinueWatchingRail
import app.display.ThumbnailMappers.isRumoRail
import app.display.setEndDrawable
import app.display.ThumbnailMappers.thumbnailSizeOf
import app.display.getThumbnailRatio
import app.resid.ResourceUtil
import app.listeners2.ContentListener
import tools.ScreenMetrics
import app.media.HourTicker
import app.res.ExtendedResIds
import app.res.PrimaryResIds
import app.res.ResourceIds
import app.ui.binding.HighlightBinding
import app.ui.binding.ListLoadingBinding
import app.ui.binding.MediaCardBinding
import ui.binding.CardImageBinding
import ui.binding.DualImageCardBinding
import ui.binding.ExtendedCardBinding
import ui.binding.ProgressCardBinding
import ui.binding.SpacedOutlinedCardBinding
import ui.binding.TextCardBinding
import ui.binding.TextImageCardBinding
import ui.binding.ThumbnailCardBinding
import app.target.TitleLogoTarget
import listener.ItemListener
import app.highlight.HighlightScrollListener
import app.highlight.InstanceStateCache
import thumbnail.ContentAdapter
import callbacks.LiveCallback
import callbacks.StoreCallback
import ui.thumbnail.Thumbnail23ViewHolder
import ui.thumbnail.ThumbnailViewHolder
import ui.thumbnail.Thumbnail169ViewHolder
import ui.thumbnail.LiveRatio
import ui.thumbnail.LiveThumbnailHolder
import ui.thumbnail.ThumbnailTopProgramViewHolder
import ui.thumbnail.Tall169Holder
import ui.thumbnail.Thematic169Holder
import ui.thumbnail.Thematic11Holder
import ui.thumbnail.SelectableViewHolder
import ui.thumbnail.ShowMoreHolder

/**
 * viewLifecycleOwner bounds every LiveData observation made by the holders. storeCallback and
 * liveCallback are not used here directly; they are handed on to the nested ContentAdapters of the
 * rails.
 */
internal class AnimationAdapter(
    private val viewLifecycleOwner: LifecycleOwner,
    private val animationViewModel: AnimationViewModel,
    private val context: Context,
    private val storeCallback: StoreCallback,
    private val liveCallback: LiveCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Built in init, prepared by ContentAdapter.setupRecycledViewPool, and given only to
     * LiveRailViewHolder, so the horizontal live rails draw item views from one common pool.
     */
    private val sharedRecycledViewPool: RecyclerView.RecycledViewPool

    /**
     * spot and spotContents drive the header. railSpots and gridContents are never both non-empty
     * after a setter call, because setRailSpots and setGridContents each clear the other.
     * thumbnailFormat picks the grid cell holder and the grid span.
     */
    private var spot: Spot? = null
    private var spotContents: List<Content> = emptyList()
    private var railSpots: List<Spot> = ArrayList()
    private var gridContents: List<Content> = ArrayList()
    private var thumbnailFormat = ThumbnailType.THUMBNAIL_2_3

    /**
     * Null leaves default colours untouched. The value reaches grid cells and the highlight on
     * bind, rail live labels on bind, and each LiveRailViewHolder's adapter once, when that holder
     * is created.
     */
    private var liveLabelColor: Int? = null

    /**
     * Maps an adapter position to an index in railSpots or gridContents by skipping the header.
     * With a spot, position 3 gives index 2; without one, position 3 gives index 3.
     */
    fun toContentIndex(position: Int): Int {
        return if (spot != null) position - 1 else position
    }

    fun isSpotPosition(position: Int): Boolean {
        return position == 0 && spot != null
    }

    /**
     * Looks up view holders at adapter positions 0 up to childCount - 1. It returns the scroll
     * result of the first HighlightViewHolder it finds, and 0 when there is no spot, no attached
     * RecyclerView or no such holder.
     */
    fun scrollHighlightBy(dx: Float): Float {
        if (spot != null && recyclerView != null) {
            val recyclerView = recyclerView ?: return 0f

            for (i in 0 until recyclerView.childCount) {
                val childViewHolder = recyclerView.findViewHolderForAdapterPosition(i)
                if (childViewHolder is HighlightViewHolder) {
                    return childViewHolder.scrollBy(dx)
                }
            }
        }
        return 0f
    }

    /**
     * Sums the header, the rails and the grid cells. In practice at most one of rails or grid
     * contributes.
     */
    override fun getItemCount(): Int {
        var count = 0

        if (spot != null) count++

        if (railSpots.isNotEmpty()) count += railSpots.size

        if (gridContents.isNotEmpty()) {
            count += gridContents.size
            // Placeholder cells follow the grid contents
            val spanCount = thumbnailFormat.getIntResource(context)
            // Pads the grid up to a multiple of the span, always adding at least one cell. For 7
            // contents and span 3, the count is 7 + (3 - 7 % 3) = 9. For 6 contents, it is 6 + (3
            // - 0) = 9, a whole row of placeholders.
            count += spanCount - gridContents.size % spanCount
        }

        return count
    }

    /**
     * View type codes, which onCreateViewHolder must match: 0 header, 1 live rail, 2 mosaic grid
     * rail, 3 grid cell, 4 placeholder, 5 highlight banner.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0 && spot != null) {
            return 0
        }

        if (railSpots.isEmpty()) {
            // With no rails, positions inside gridContents are cells (3). Every position after
            // them, or any position when the grid is empty, is a placeholder (4).
            return if (gridContents.isNotEmpty() && toContentIndex(position) < gridContents.size) {
                3
            } else {
                4
            }
        }

        // When rails are present, every non-header position indexes railSpots directly. Only
        // MOSAIC and HIGHLIGHT_BANNER layouts get their own types; every other layout is shown as
        // a live rail.
        val s = railSpots[toContentIndex(position)]
        return when (s.layout) {
            Layout.MOSAIC -> 2
            Layout.HIGHLIGHT_BANNER -> 5
            else -> 1
        }
    }

    /**
     * Empties the header, rails and grid together. thumbnailFormat and liveLabelColor keep their
     * values for the next setGridContents or bind.
     */
    fun clearAll() {
        spot = null
        spotContents = emptyList()

        railSpots = emptyList()

        gridContents = emptyList()

        notifyDataSetChanged()
    }

    /**
     * Removes only the header. Rails or grid stay in place and shift up by one position, because
     * toContentIndex no longer subtracts 1.
     */
    fun clearSpot() {
        spot = null
        spotContents = emptyList()

        notifyDataSetChanged()
    }

    /**
     * onSpotClick receives a categoryTitle only from Rumo rails, which pass their loaded title.
     * onRailClick comes from rail title taps and from show-more cells in live rails.
     */
    interface OnSpotClickListener {
        fun onSpotClick(content: Content, categoryTitle: String? = null)

        fun onRailClick(spot: Spot)
    }

    private var spotClickListener: OnSpotClickListener? = null
    private var highlightContentClickListener: ItemListener? = null
    private var highlightScrollListener: HighlightScrollListener? = null
    private var instanceStateCache: InstanceStateCache? = null
    private var recyclerView: RecyclerView? = null

    /**
     * The pool must exist before any LiveRailViewHolder is created, since onCreateViewHolder
     * passes it to each of them.
     */
    init {
        this.sharedRecycledViewPool = RecyclerView.RecycledViewPool()
        ContentAdapter.setupRecycledViewPool(sharedRecycledViewPool)
    }

    /**
     * Used for view type 4 and for any unknown type. It has no bind or recycle handling.
     */
    inner class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Keeps the attached RecyclerView so scrollHighlightBy and resetHighlight can find the
     * highlight holder.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HighlightViewHolder -> {
                holder.bindContents(spotContents)
                // Scroll state is restored after the contents are bound. The state comes from the
                // "highlight" key that onViewRecycled writes.
                holder.restoreScrollState(instanceStateCache?.get("highlight"))
            }

            is RailViewHolder -> {
                // Mosaic rails and banners both read railSpots by position. The holder then starts
                // its own load for that spot.
                val s = railSpots[toContentIndex(position)]
                holder.bind(s)
            }

            is HighlightBannerViewHolder -> {
                val s = railSpots[toContentIndex(position)]
                holder.bind(s)
            }

            is SelectableViewHolder -> {
                val content = gridContents[toContentIndex(position)]
                // A fresh listener is set on every bind. It forwards grid taps to
                // spotClickListener with no category title.
                holder.setListener(object : ContentListener {
                    override fun onContent(content: Content) {
                        spotClickListener?.onSpotClick(content)
                    }
                })
                if (holder is Tall169Holder) {
                    // Whether the accroche is shown depends on the first grid content only. For
                    // example, if the first item has a non-empty accroche, every Tall169Holder
                    // cell enables it, even cells whose own accroche is empty.
                    val firstOrNull = gridContents.firstOrNull()
                    holder.accrocheEnabled = !TextUtils.isEmpty(firstOrNull?.accroche)
                }
                holder.bind(content, liveLabelColor)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            0 -> {
                val from = HighlightBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return HighlightViewHolder(from)
            }

            // Mosaic rails (2) and live rails (1) share the ListLoadingBinding layout. Only live
            // rails get the shared pool.
            1 -> {
                val from2 = ListLoadingBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return LiveRailViewHolder(from2, sharedRecycledViewPool)
            }

            2 -> {
                val from3 = ListLoadingBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return GridRailViewHolder(from3)
            }

            5 -> {
                val from4 = MediaCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return HighlightBannerViewHolder(from4)
            }

            4 -> {
                val inflate = LayoutInflater.from(parent.context).inflate(PrimaryResIds.emptyItemLayout, parent, false)
                return PlaceholderViewHolder(inflate)
            }

            // The cell holder class follows thumbnailFormat at creation time, and the when covers
            // every ThumbnailType value. The two live formats share one layout and differ only in
            // the LiveRatio passed in.
            3 -> return when (thumbnailFormat) {
                ThumbnailType.THUMBNAIL_16_9 -> {
                    val from5 = ExtendedCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    Thumbnail169ViewHolder(from5)
                }

                ThumbnailType.THUMBNAIL_2_3 -> {
                    val from6 = DualImageCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    Thumbnail23ViewHolder(from6)
                }

                ThumbnailType.THUMBNAIL_1_1 -> {
                    val from7 = CardImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    ThumbnailViewHolder(from7)
                }

                ThumbnailType.THUMBNAIL_THEMATIC_16_9 -> {
                    val from8 = TextImageCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    Thematic169Holder(from8)
                }

                ThumbnailType.THUMBNAIL_THEMATIC_1_1 -> {
                    val from9 = ThumbnailCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    Thematic11Holder(from9)
                }

                ThumbnailType.THUMBNAIL_LIVE_4_3 -> {
                    val from10 = ProgressCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    LiveThumbnailHolder(
                        from10,
                        LiveRatio.LIVE_4_3
                    )
                }

                ThumbnailType.THUMBNAIL_LIVE_16_9 -> {
                    val from11 = ProgressCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    LiveThumbnailHolder(
                        from11,
                        LiveRatio.LIVE_16_9
                    )
                }

                ThumbnailType.THUMBNAIL_TALL_16_9 -> {
                    val from12 = TextCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    Tall169Holder(from12)
                }

                ThumbnailType.THUMBNAIL_TOP_PROGRAMS -> {
                    val from13 = SpacedOutlinedCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    ThumbnailTopProgramViewHolder(from13)
                }
            }

            else -> {
                val inflate2 = LayoutInflater.from(parent.context).inflate(PrimaryResIds.emptyItemLayout, parent, false)
                return PlaceholderViewHolder(inflate2)
            }
        }
    }

    /**
     * Recycling is where every holder releases its listeners, observers or image loads and saves
     * scroll state, so that a reused view does not receive results for its previous item.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (holder) {
            is HighlightViewHolder -> {
                holder.unbindListeners()
                // Listeners are detached first, then the highlight's inner recycler state is
                // stored under the fixed key "highlight".
                instanceStateCache?.put("highlight", holder.saveScrollState())
            }

            is RailViewHolder -> {
                // Stops observing the spot request first. A live rail also clears its adapter
                // here. The layout manager state is then saved under the rail's spot id, and a
                // holder that was never bound has no id and saves nothing.
                holder.cancelRequest()
                val railSpotId = holder.railSpotId
                if (railSpotId != null) {
                    instanceStateCache?.put(railSpotId, holder.saveScrollState())
                }
            }

            is HighlightBannerViewHolder -> {
                holder.unbind()
            }

            is SelectableViewHolder -> {
                holder.unbind()
            }
        }
    }

    /**
     * Finds the highlight holder the same way scrollHighlightBy does and stops its scroll. Nothing
     * happens when there is no spot or no attached RecyclerView.
     */
    fun resetHighlight() {
        if (spot != null && recyclerView != null) {
            val recyclerView = recyclerView ?: return
            for (i in 0 until recyclerView.childCount) {
                val childViewHolder = recyclerView.findViewHolderForAdapterPosition(i)
                if (childViewHolder is HighlightViewHolder) {
                    childViewHolder.stopScroll()
                    return
                }
            }
        }
    }

    /**
     * Switches the content to grid mode and empties railSpots. The header is untouched. Changing
     * the format also changes the span and the holder class used for new cells.
     */
    fun setGridContents(gridThumbnailFormat: ThumbnailType, gridContents: List<Content>) {
        this.thumbnailFormat = gridThumbnailFormat
        this.gridContents = gridContents
        railSpots = emptyList()

        notifyDataSetChanged()
    }

    /**
     * Replaces the header and its contents. Rails or grid shift down by one position.
     */
    fun setSpot(spot: Spot, spotContents: List<Content>) {
        this.spot = spot
        this.spotContents = spotContents

        notifyDataSetChanged()
    }

    /**
     * Triggers a full rebind so grid cells, the highlight and rail labels pick up the new colour.
     */
    fun setLiveLabelColor(color: Int?) {
        liveLabelColor = color

        notifyDataSetChanged()
    }

    /**
     * Read only when the highlight binds, so a new listener reaches the header on its next bind.
     */
    fun setHighlightContentClickListener(listener: ItemListener?) {
        highlightContentClickListener = listener
    }

    /**
     * Read at click time by every holder, so a change applies immediately.
     */
    fun setSpotClickListener(listener: OnSpotClickListener?) {
        spotClickListener = listener
    }

    /**
     * Read on each relayed event, so it can be swapped at any time.
     */
    fun setHighlightScrollListener(listener: HighlightScrollListener?) {
        highlightScrollListener = listener
    }

    /**
     * Switches to rail mode and empties the grid. Each rail loads its own contents when bound.
     */
    fun setRailSpots(railSpotList: List<Spot>) {
        railSpots = railSpotList
        gridContents = emptyList()
        notifyDataSetChanged()
    }

    /**
     * With a null cache, scroll state is neither saved on recycle nor restored on bind.
     */
    fun setInstanceStateCache(cache: InstanceStateCache?) {
        instanceStateCache = cache
    }

    /**
     * Relays the highlight view's scroll and focus events to highlightScrollListener. The view
     * model is attached once per holder in init, not on each bind.
     */
    inner class HighlightViewHolder(private val binding: HighlightBinding) :
        RecyclerView.ViewHolder(binding.root), HighlightScrollListener {

        init {
            binding.highlightView.attachViewModel(viewLifecycleOwner, animationViewModel)
        }

        fun bindContents(spotContents: List<Content>) {
            val layoutParams = binding.highlightView.getLayoutParams()
            // Height is recomputed from the current orientation on every bind, so a rotation
            // changes the banner height on the next bind.
            layoutParams.height = ScreenMetrics.bannerHeight(
                itemView.context,
                itemView.resources.configuration.orientation,
                false
            ).toInt()
            binding.highlightView.layoutParams = layoutParams
            binding.highlightView.setOnHighlightContentClickListener(highlightContentClickListener)
            binding.highlightView.setHighlightScrollListener(this)
            binding.highlightView.bindContents(spotContents, liveLabelColor)
        }

        fun saveScrollState(): Parcelable? {
            return binding.highlightView.getRecyclerInstanceState()
        }

        /**
         * Called on recycle so the recycled highlight view keeps no reference to the click
         * listener or to this holder.
         */
        fun unbindListeners() {
            binding.highlightView.setOnHighlightContentClickListener(null as ItemListener?)
            binding.highlightView.setHighlightScrollListener(null)
        }

        fun stopScroll() {
            binding.highlightView.stopScroll()
        }

        fun restoreScrollState(parcelable: Parcelable?) {
            binding.highlightView.setRecyclerInstanceState(parcelable)
        }

        /**
         * Forwarded only when highlightScrollListener is set; otherwise the event is dropped.
         */
        override fun onFocusChanged() {
            highlightScrollListener?.onFocusChanged()
        }

        fun scrollBy(dx: Float): Float {
            return binding.highlightView.scrollBy(dx)
        }

        override fun onContentScrolled(
            oldContent: Content,
            newContent: Content,
            offset: Float,
            scrolled: Int,
            byTouch: Boolean
        ) {
            highlightScrollListener?.onContentScrolled(oldContent, newContent, offset, scrolled, byTouch)
        }
    }

    /**
     * Base for rails that load their own contents. bind resets the views, shows progress and
     * starts observing the spot request. onDataResult then either hands the contents to the
     * subclass's bindContents or shows an empty message. Title taps arrive through onClick and
     * content taps through onContent.
     */
    abstract inner class RailViewHolder(protected val binding: ListLoadingBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener, ContentListener {
        private var title: String? = null
        protected var railSpot: Spot? = null
            private set(value) {
                field = value
            }
        private var request: LiveData<DataResult<SpotContents>>? = null

        /**
         * One observer instance per holder, so removeObserver in cancelRequest detaches exactly
         * the observer that bind registered.
         */
        private val observer = Observer<DataResult<SpotContents>> { dataResult ->
            onDataResult(dataResult)
        }

        val railSpotId: String?
            get() = railSpot?.id

        /**
         * Progress is hidden for every result. The title is updated only from a non-empty result
         * title, so an empty one keeps whatever bind set.
         */
        private fun onDataResult(dataResult: DataResult<SpotContents>) {
            binding.animationRailProgress.hide()
            when (dataResult) {
                is DataResult.Success -> {
                    val result = dataResult.result
                    if (!TextUtils.isEmpty(result.title)) {
                        title = result.title
                        binding.animationRailTitle.text = result.title
                    }
                    if (!result.contents.isEmpty()) {
                        railSpot?.let {
                            // Only Content elements are passed on; others in the result are
                            // dropped. bindContents runs only while railSpot is set.
                            bindContents(it, result.contents.filterIsInstance<Content>())
                        }
                        binding.animationRailRecycler.show()
                        binding.animationRailMessage.hide()
                    } else {
                        binding.animationRailRecycler.setInvisible()
                        binding.animationRailMessage.text =
                            if (isContinueWatching(result)) {
                                context.getString(
                                    ExtendedResIds.continueWatchingEmptyText
                                )
                            } else {
                                context.getString(
                                    ExtendedResIds.railEmptyText
                                )
                            }
                        binding.animationRailMessage.show()
                    }
                }

                is DataResult.Failure -> {
                    binding.animationRailRecycler.setInvisible()
                    binding.animationRailMessage.text =
                        if (railSpot?.let { isContinueWatchingRail(it) } == true) {
                            context.getString(
                                ExtendedResIds.continueWatchingEmptyText
                            )
                        } else {
                            context.getString(
                                ExtendedResIds.railEmptyText
                            )
                        }
                    binding.animationRailMessage.show()
                }
            }
        }

        open fun bind(railSpot: Spot) {
            this.railSpot = railSpot
            // Reset so a reused holder never shows the previous rail's title. Rumo rails start
            // with this empty title until a loaded result supplies one; other rails show
            // railSpot.type.
            title = ""
            binding.animationRailRecycler.setInvisible()
            binding.animationRailMessage.hide()
            binding.animationRailTitle.text = if (railSpot?.let { isRumoRail(it) } == true) {
                title
            } else {
                railSpot.type
            }
            // The show-more icon appears only when the spot has a showMoreAction.
            binding.animationRailTitle.setEndDrawable(if (railSpot.showMoreAction != null) {
                ContextCompat.getDrawable(itemView.context, ResourceIds.showMoreIcon)
            } else {
                null
            })
            if (thumbnailSizeOf(railSpot, itemView.context).isLiveThumbnail()) {
                val number = liveLabelColor
                if (number != null) {
                    // mutate keeps the tint on this label's drawable instead of the drawable state
                    // shared with other views.
                    val mutate = binding.animationRailLiveLabel.background.mutate()
                    DrawableCompat.setTint(mutate, number)
                }
                binding.animationRailLiveLabel.show()
            } else {
                binding.animationRailLiveLabel.hide()
            }
            binding.animationRailProgress.show()

            // A new request is fetched and observed on each bind. Results arrive through observer
            // into onDataResult.
            request = animationViewModel.getSpotAnimation(railSpot.id)
            request?.observe(
                viewLifecycleOwner,
                observer
            )
        }

        override fun onClick(view: View) {
            railSpot?.let {
                spotClickListener?.onRailClick(it)
            }
        }

        fun saveScrollState(): Parcelable? {
            // Null when the recycler has no layout manager yet. A GridRailViewHolder has none
            // until its first contents arrive.
            return binding.animationRailRecycler.layoutManager?.onSaveInstanceState()
        }

        abstract fun bindContents(railSpot: Spot, contents: List<Content>)

        open fun cancelRequest() {
            request?.removeObserver(observer)
        }

        /**
         * A null state leaves the current scroll position as it is.
         */
        protected fun restoreScrollState(parcelable: Parcelable?) {
            if (parcelable != null) {
                binding.animationRailRecycler.layoutManager?.onRestoreInstanceState(parcelable)
            }
        }

        override fun onContent(content: Content) {
            // Rumo rails pass their loaded title as the category title, and other rails pass null.
            spotClickListener?.onSpotClick(content, (if (railSpot?.let { isRumoRail(it) } == true) title else null))
        }

    }

    /**
     * Lays out mosaic rails as a grid whose span is derived from the loaded contents. Title taps
     * go to onRailClick.
     */
    inner class GridRailViewHolder(binding: ListLoadingBinding) : RailViewHolder(binding) {
        private var gridAdapter: ContentAdapter? = null

        init {
            binding.animationRailTitle.setOnClickListener(this)
        }

        override fun bindContents(railSpot: Spot, contents: List<Content>) {
            val firstOrNull = contents.firstOrNull()
            // The first content's ratio sets the span and the cell type for every item. An empty
            // list or a null ratio falls back to 1:1.
            val thumbnailType = firstOrNull?.getThumbnailRatio() ?: ThumbnailType.THUMBNAIL_1_1
            binding.animationRailRecycler.layoutManager = GridLayoutManager(
                itemView.context,
                thumbnailType.getIntResource(itemView.context)
            )
            binding.animationRailRecycler.isNestedScrollingEnabled = false
            // A new ContentAdapter and layout manager are built on every result. No scroll state
            // is restored for grid rails.
            val gridAdapter = ContentAdapter(
                itemView.context,
                thumbnailType,
                onContentClickListener = this,
                watchListener = storeCallback,
                liveListener = liveCallback
            )
            this.gridAdapter = gridAdapter
            gridAdapter.submitContents(contents)
            binding.animationRailRecycler.adapter = gridAdapter
        }

    }

    /**
     * Shows the first content of a spot as a single clickable banner image with a title logo. It
     * loads its own data like the rails, and unbind tears that load down.
     */
    inner class HighlightBannerViewHolder(private val binding: MediaCardBinding) : RecyclerView.ViewHolder(binding.root) {
        private var content: Content? = null
        private var request: LiveData<DataResult<SpotContents>>? = null
        private var imageBinder: TitleLogoTarget? = null

        /**
         * Glide requests are tied to this item's context.
         */
        private val requestManager: RequestManager = Glide.with(itemView.context)
        private val resultObserver = Observer<DataResult<SpotContents>> { result ->
            onDataResult(
                result
            )
        }

        private fun onBannerClick(view: View) {
            val bannerContent = content
            if (bannerContent != null) {
                spotClickListener?.onSpotClick(bannerContent)
            }
        }

        private fun onDataResult(dataResult: DataResult<SpotContents>) {
            binding.animationHighlightBannerProgress.hide()
            if (dataResult is DataResult.Success) {
                // Only the first element is used, and only if it is a Content. Otherwise the empty
                // message is shown as for an empty result.
                val firstOrNull: Content? = dataResult.result.contents.firstOrNull() as? Content
                if (firstOrNull != null) {
                    binding.animationHighlightBannerCard.show()
                    binding.animationHighlightBannerMessage.hide()
                    content = firstOrNull
                    val drawableTransitionOptions = TitleLogoTarget(
                        binding.animationHighlightBannerImage,
                        binding.animationHighlightBannerImageTitle,
                        firstOrNull.title,
                        true
                    )
                    val imagesList = firstOrNull.images
                    // Television devices request the large banner format, and other devices the
                    // standard banner.
                    val imageUrl = if (ResourceUtil.isTelevision(itemView.context)) {
                        imagesList.getImageUrl(
                            itemView.context, TextSize.LARGE,
                            ImageFormat.FORMAT_LARGE_BANNER
                        )
                    } else {
                        imagesList.getImageUrl(
                            itemView.context, TextSize.LARGE,
                            ImageFormat.FORMAT_BANNER
                        )
                    }
                    requestManager.load(
                        imageUrl
                    )
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .signature(HourTicker.INSTANCE.currentHour())
                        .into(drawableTransitionOptions)
                    // Kept so unbind can clear this target through requestManager.
                    imageBinder = drawableTransitionOptions
                } else {
                    binding.animationHighlightBannerCard.hide()
                    binding.animationHighlightBannerImageTitle.hide()
                    binding.animationHighlightBannerMessage.show()
                }
            } else if (dataResult is DataResult.Failure) {
                binding.animationHighlightBannerCard.hide()
                binding.animationHighlightBannerImageTitle.hide()
                binding.animationHighlightBannerMessage.show()
            }
        }

        /**
         * Clearing the target cancels a pending image load so it cannot land in a recycled banner.
         * The observer is also removed from the request so a late result cannot land here.
         */
        fun unbind() {
            binding.animationHighlightBannerCard.setOnClickListener(null as View.OnClickListener?)
            request?.removeObserver(resultObserver)
            requestManager.clear(imageBinder)
        }

        fun bind(railSpot: Spot) {
            // The card stays invisible with progress showing until onDataResult reveals it or
            // swaps in the message.
            binding.animationHighlightBannerCard.setInvisible()
            binding.animationHighlightBannerCard.setOnClickListener { view ->
                onBannerClick(view)
            }
            binding.animationHighlightBannerTitle.text = railSpot.type
            binding.animationHighlightBannerProgress.show()
            val liveData = animationViewModel.getSpotAnimation(railSpot.id)
            this.request = liveData
            liveData?.observe(viewLifecycleOwner, resultObserver)
        }
    }

    /**
     * Horizontal rail of live thumbnails. Its adapter and layout manager are built once per holder
     * and reused across binds, and its items come from the shared pool.
     */
    inner class LiveRailViewHolder(
        binding: ListLoadingBinding,
        pool: RecyclerView.RecycledViewPool
    ) : RailViewHolder(binding), ShowMoreHolder.ItemClickListener {
        /**
         * liveLabelColor is captured when the holder is created. This holder is passed twice, as
         * the content click listener and as the show-more item listener.
         */
        private val liveAdapter: ContentAdapter = ContentAdapter(
            itemView.context,
            ThumbnailType.THUMBNAIL_LIVE_4_3,
            false,
            liveLabelColor,
            this,
            this,
            storeCallback,
            liveCallback
        )

        init {
            binding.animationRailTitle.setOnClickListener(this)
            binding.animationRailRecycler.layoutManager =
                LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            binding.animationRailRecycler.isNestedScrollingEnabled = false
            binding.animationRailRecycler.setRecycledViewPool(pool)
            binding.animationRailRecycler.adapter = liveAdapter
        }

        /**
         * A tap on the show-more cell opens the whole rail, the same as a title tap.
         */
        override fun onItemClick() {
            val spot = railSpot
            if (spot != null) {
                spotClickListener?.onRailClick(spot)
            }
        }

        override fun bind(railSpot: Spot) {
            super.bind(railSpot)
            // The format and show-more flag are updated after super.bind, so they are set before
            // any contents arrive.
            liveAdapter.updateThumbnailFormat(itemView.context, thumbnailSizeOf(railSpot, itemView.context), railSpot.showMoreAction != null)
        }

        override fun bindContents(railSpot: Spot, contents: List<Content>) {
            liveAdapter.submitContents(contents)
            // Scroll state is restored after the contents are submitted, from the entry
            // onViewRecycled saved under this spot id.
            restoreScrollState(instanceStateCache?.get(railSpot.id))
        }

        override fun cancelRequest() {
            super.cancelRequest()
            // Clearing the adapter means a reused holder never shows the previous rail's items
            // while its new request loads.
            liveAdapter.clear()
        }
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(AnimationAdapter::class.java)
    }
}
