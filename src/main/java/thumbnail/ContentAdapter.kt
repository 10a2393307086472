/*
 * Shows a list of Content items as thumbnail cards in one layout chosen by ThumbnailType, with an
 * optional trailing "show more" card. New data enters through submitContents, which diffs the old
 * and new lists with ThumbnailDiffCallback. The adapter then gets either precise change events or
 * a full refresh, depending on whether the diff contains insertions. The adapter and the diff
 * callback share countItems and isShowMorePosition, so the item count the RecyclerView sees always
 * equals the diff's new list size. updateThumbnailFormat swaps the layout and recomputes the sizes
 * that holders created afterwards are built with.
 */
package thumbnail

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import app.R
import callbacks.LiveCallback
import callbacks.StoreCallback
import app.catalog.Content
import app.catalog2.ThumbnailType
import app.display.buildStableId
import app.listeners2.ContentListener
import org.slf4j.LoggerFactory
import kotlin.jvm.internal.Ref
import ui.binding.CardImageBinding
import ui.binding.DualImageCardBinding
import ui.binding.ExtendedCardBinding
import ui.binding.ImageTextCardBinding
import ui.binding.ProgressCardBinding
import ui.binding.SpacedOutlinedCardBinding
import ui.binding.TextCardBinding
import ui.binding.TextImageCardBinding
import ui.binding.ThumbnailCardBinding
import ui.thumbnail.LiveRatio
import ui.thumbnail.LiveThumbnailHolder
import ui.thumbnail.SelectableViewHolder
import ui.thumbnail.ShowMoreHolder
import ui.thumbnail.Tall169Holder
import ui.thumbnail.Thematic11Holder
import ui.thumbnail.Thematic169Holder
import ui.thumbnail.Thumbnail169ViewHolder
import ui.thumbnail.Thumbnail23ViewHolder
import ui.thumbnail.ThumbnailTopProgramViewHolder
import ui.thumbnail.ThumbnailViewHolder

/**
 * showMore decides whether a "show more" slot follows the contents, maxCount is handed to every
 * bind call, and showTitle is passed only to the 16:9 holders.
 */
open class ContentAdapter(
    context: Context,
    private var thumbnailFormat: ThumbnailType,
    private var showMore: Boolean = false,
    open val maxCount: Int? = null,
    open val onContentClickListener: ContentListener,
    open val showMoreListener: ShowMoreHolder.ItemClickListener? = null,
    open val watchListener: StoreCallback?,
    open val liveListener: LiveCallback?,
    private val showTitle: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only ever replaced as a whole, by submitContents, never modified in place, so the diff can
     * hold the previous list as a snapshot.
     */
    private var contents = emptyList<Content>()
    /**
     * Set by computeSizes; spanCount is passed to every holder constructor, while itemSpacing is
     * used only by the show-more holder.
     */
    private var spanCount = 0
    private var itemSpacing = 0
    /**
     * Held only while attached and cleared in onDetachedFromRecyclerView, so the adapter keeps no
     * reference to a RecyclerView it has left.
     */
    private var recyclerView: RecyclerView? = null

    init {
        // Must run before any holder is created, because onCreateViewHolder reads spanCount.
        computeSizes(context)

        // Called in init because RecyclerView rejects a stable-id change once the adapter has
        // observers; getItemId supplies the ids.
        setHasStableIds(true)
    }

    /**
     * spanCount is computed first because itemSpacing is derived from it together with the
     * thumbnail_spacing dimension.
     */
    private fun computeSizes(context: Context) {
        spanCount = thumbnailFormat.computeHeight(context)
        itemSpacing = thumbnailFormat.scaleWidth(
            spanCount,
            context.resources.getDimensionPixelSize(R.dimen.thumbnail_spacing)
        )
    }

    /**
     * Goes through the diff path, so when canShowMore() is true the list shrinks to a single slot
     * rather than to zero items.
     */
    fun clear() {
        submitContents(emptyList())
    }

    /**
     * Open hook read by both item counting and the diff: when it returns false, an empty list
     * yields zero items instead of one.
     */
    protected open fun canShowMore() = true

    /**
     * Looks only at the first item; an empty list or an empty or null accroche gives false, and
     * the result is consumed by Tall169Holder.
     */
    private fun hasTitle() = !TextUtils.isEmpty(contents.firstOrNull()?.accroche)

    /**
     * Update the thumbnail with a new format. The diff callback gets the current contents both as the old and as
     * the new list.
     */
    fun updateThumbnailFormat(
        context: Context,
        thumbnailFormat: ThumbnailType,
        showMore: Boolean = false,
        notifyChanges: Boolean = true
    ) {
        // Saved before being overwritten so the diff can compare the old trailing slot with the
        // new one.
        val previousShowMore = this.showMore
        this.thumbnailFormat = thumbnailFormat
        this.showMore = showMore
        computeSizes(context)

        if (notifyChanges) {
            // Both lists are the same contents, so only the show-more slot can differ. For
            // example, 3 items with showMore going from false to true give an old size of 3 and a
            // new size of 4, which dispatches one insertion at position 3.
            val diffCallback = ThumbnailDiffCallback(
                oldCanShowMore = canShowMore(),
                thumbnailFormat = thumbnailFormat,
                oldContents = contents,
                oldShowMore = previousShowMore,
                newContents = contents,
                newShowMore = showMore
            )

            // When notifyChanges is false, the fields and sizes are still updated, but no events
            // are sent and the caller must refresh the view.
            DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(this)
        }
    }

    /**
     * Returns true when the diff contained an insertion, which means a full refresh was issued
     * instead of fine-grained events.
     */
    fun submitContents(contents: List<Content>): Boolean {
        val oldContents = this.contents
        // Assigned before any notification, so binds triggered by the dispatch read the new list.
        this.contents = contents

        val diffCallback = ThumbnailDiffCallback(
            oldCanShowMore = canShowMore(),
            thumbnailFormat = thumbnailFormat,
            oldContents = oldContents,
            oldShowMore = showMore,
            newContents = contents,
            newShowMore = showMore
        )

        // Computes the diff and replays it only into the insertion tracker; the adapter itself is
        // not notified yet.
        val diffResult = diffCallback.calculateDiff2()
        // For example, [A,B] to [A,C,B] contains an insertion and takes the full refresh, while
        // [A,B,C] to [A,C] contains only a removal and is dispatched precisely.
        if (diffResult.withInsertion) {
            // there is many addings or insertions -> force showing all elements manually
            notifyDataSetChanged()
        } else {
            diffResult.diffResult.dispatchUpdatesTo(this)
        }

        return diffResult.withInsertion
    }

    /**
     * Uses the same inputs as the diff callback's getNewListSize, so both report the same count
     * after a submit.
     */
    override fun getItemCount(): Int = countItems(
        thumbnailFormat = thumbnailFormat,
        list = contents,
        showMore = showMore,
        showMoreWhenEmpty = canShowMore()
    )

    override fun getItemId(position: Int): Long {
        // Positions past the contents, meaning the show-more slot or the single slot of an empty
        // list, fall back to the default id.
        if (position < 0 || position >= contents.size) {
            return super.getItemId(position)
        }

        return contents[position].buildStableId(position)
    }

    /**
     * 0 marks the show-more slot and 1 to 9 mark the formats; these numbers must match the
     * branches in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int) = when {
        isShowMorePosition(position, contents) -> 0
        else -> when (thumbnailFormat) {
            ThumbnailType.THUMBNAIL_16_9 -> 1
            ThumbnailType.THUMBNAIL_2_3 -> 2
            ThumbnailType.THUMBNAIL_1_1 -> 3
            ThumbnailType.THUMBNAIL_THEMATIC_16_9 -> 4
            ThumbnailType.THUMBNAIL_THEMATIC_1_1 -> 5
            ThumbnailType.THUMBNAIL_LIVE_4_3 -> 6
            ThumbnailType.THUMBNAIL_LIVE_16_9 -> 7
            ThumbnailType.THUMBNAIL_TALL_16_9 -> 8
            ThumbnailType.THUMBNAIL_TOP_PROGRAMS -> 9
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SelectableViewHolder -> {
                // An empty list with canShowMore() true still counts one item, but
                // isShowMorePosition is false for empty lists, so position 0 gets a format holder;
                // this guard leaves that holder unbound.
                if (contents.isNotEmpty()) {
                    holder.setListener(onContentClickListener)
                    // Subtype-specific collaborators are attached before bind so the holder has
                    // them while binding.
                    when (holder) {
                        is Thumbnail23ViewHolder -> holder.setStoreProvider(watchListener)
                        is LiveThumbnailHolder -> holder.host = liveListener
                        is Tall169Holder -> holder.accrocheEnabled = hasTitle()
                    }
                    // Safe to index here because every position below contents.size is a content
                    // position.
                    holder.bind(contents[position], maxCount)
                }
            }

            is ShowMoreHolder -> {
                holder.listener = showMoreListener
                // The show-more card is bound from itemSpacing and maxCount only; it does not read
                // the contents.
                holder.bind(itemSpacing, maxCount)
            }
        }
    }

    /**
     * spanCount is read when the holder is created, so holders built before a format change keep
     * the old value until they are recreated.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        System.currentTimeMillis()
        return when (viewType) {
            0 -> ShowMoreHolder(
                ImageTextCardBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
            1 -> Thumbnail169ViewHolder(
                ExtendedCardBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ), spanCount, true, showTitle
            )
            2 -> Thumbnail23ViewHolder(
                DualImageCardBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ), spanCount
            )
            3 -> ThumbnailViewHolder(
                CardImageBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ), spanCount, true
            )
            4 -> Thematic169Holder(
                TextImageCardBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ), spanCount
            )
            5 -> Thematic11Holder(
                ThumbnailCardBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ), spanCount
            )
            6 -> LiveThumbnailHolder(
                ProgressCardBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ), LiveRatio.LIVE_4_3, spanCount
            )
            7 -> LiveThumbnailHolder(
                ProgressCardBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ), LiveRatio.LIVE_16_9, spanCount
            )
            8 -> Tall169Holder(
                TextCardBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ), spanCount, true
            )
            9 -> ThumbnailTopProgramViewHolder(
                SpacedOutlinedCardBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ), spanCount
            )
            else -> Thumbnail169ViewHolder(
                ExtendedCardBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ), spanCount, true, showTitle
            )
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)

        this.recyclerView = null
    }

    /**
     * Selectable holders are unbound and show-more holders cleared, so a reused view carries
     * nothing over from its previous item.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)

        when (holder) {
            is SelectableViewHolder -> holder.unbind()
            is ShowMoreHolder -> holder.clear()
        }
    }

    /**
     * Compares two snapshots of the adapter state; any position at or past a list's content size
     * stands for that list's show-more slot.
     */
    class ThumbnailDiffCallback constructor(
        private val oldCanShowMore: Boolean,
        private val thumbnailFormat: ThumbnailType,
        private val oldContents: List<Content>,
        private val oldShowMore: Boolean,
        private val newContents: List<Content>,
        private val newShowMore: Boolean
    ) : DiffUtil.Callback() {

        /**
         * Compares items by their toString output; two out-of-range positions both yield null and
         * therefore count as equal.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldContent = when (oldItemPosition) {
                in oldContents.indices -> oldContents[oldItemPosition]
                else -> null
            }

            val newContent = when (newItemPosition) {
                in newContents.indices -> newContents[newItemPosition]
                else -> null
            }

            return oldContent?.toString() == newContent?.toString()
        }

        /**
         * For example, with an old list of 2 and a new list of 3 under showMore, old position 2
         * and new position 3 are both show-more slots and match, while new position 2 is a content
         * item and does not match old position 2.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val isOldShowMore = isShowMorePosition(oldItemPosition, oldContents)
            val isNewShowMore = isShowMorePosition(newItemPosition, newContents)

            // can show more element in two same positions
            if (isOldShowMore && isNewShowMore) {
                return true
            }

            // can show more element in new list or in old list?
            if (isOldShowMore != isNewShowMore) {
                return false
            }

            val oldId = when (oldItemPosition) {
                in oldContents.indices -> oldContents[oldItemPosition].id
                else -> null
            }

            val newId = when (newItemPosition) {
                in newContents.indices -> newContents[newItemPosition].id
                else -> null
            }

            // Content items are the same item when their ids are equal, regardless of position.
            return oldId == newId
        }

        /**
         * Uses the old canShowMore value for the empty case, just like getOldListSize, so that
         * case counts the same on both sides.
         */
        override fun getNewListSize(): Int = countItems(
            thumbnailFormat = thumbnailFormat,
            list = newContents,
            showMore = newShowMore,
            showMoreWhenEmpty = oldCanShowMore
        )

        override fun getOldListSize(): Int = countItems(
            thumbnailFormat = thumbnailFormat,
            list = oldContents,
            showMore = oldShowMore,
            showMoreWhenEmpty = oldCanShowMore
        )

        /**
         * DiffUtil.calculateDiff runs on the calling thread, and the result can be dispatched
         * again later because replaying it into the tracker does not consume it.
         */
        fun calculateDiff2(): ThumbnailListDiffResult {
            // set by the tracking callback when the diff contains an insertion
            val withInsertion = Ref.BooleanRef()

            // only insertions are tracked
            val insertionTrackingCallback = InsertionTrackingCallback(withInsertion)
            val diffResult = DiffUtil.calculateDiff(this).apply {
                dispatchUpdatesTo(insertionTrackingCallback)
            }

            return ThumbnailListDiffResult(
                diffResult = diffResult,
                withInsertion = withInsertion.element
            )
        }

        data class ThumbnailListDiffResult(
            val diffResult: DiffUtil.DiffResult,
            val withInsertion: Boolean
        )

        private class InsertionTrackingCallback(
            private val flag: Ref.BooleanRef
        ) : ListUpdateCallback {

            /**
             * Any insertion sets the flag, whatever its size or position, including a single
             * inserted show-more slot.
             */
            override fun onInserted(position: Int, count: Int) {
                flag.element = true
            }

            override fun onRemoved(position: Int, count: Int) {
                // don't care about removing
            }

            override fun onChanged(position: Int, count: Int, payload: Any?) {
                // don't care about updating
            }

            override fun onMoved(fromPosition: Int, toPosition: Int) {
                // don't care about moving
            }
        }
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(ContentAdapter::class.java)

        /**
         * For example, 3 items with showMore give 4, 15 TOP_PROGRAMS items give 10, and an empty
         * list gives 1 or 0 depending on showMoreWhenEmpty.
         */
        protected fun countItems(
            thumbnailFormat: ThumbnailType,
            list: List<Content>,
            showMore: Boolean,
            showMoreWhenEmpty: Boolean
        ): Int {
            if (list.isEmpty()) {
                return if (showMoreWhenEmpty) 1 else 0
            }

            if (thumbnailFormat == ThumbnailType.THUMBNAIL_TOP_PROGRAMS) {
                // Don't show "More" item when showing top program content list
                return list.size.coerceAtMost(10)
            }

            return list.size + (if (showMore) 1 else 0)
        }

        fun setupRecycledViewPool(pool: RecyclerView.RecycledViewPool) {
            // Keep at most 25 recycled views for each of the view types 0 to 8
            for (i in 0 until 9) {
                pool.setMaxRecycledViews(i, 25)
            }
        }

        /**
         * For a list of 3, position 3 is the show-more slot; for an empty list this is always
         * false.
         */
        protected fun isShowMorePosition(position: Int, list: List<Content>): Boolean =
            list.isNotEmpty() && position >= list.size
    }
}
