/*
 * Pages Content items into cards whose layout comes from one ThumbnailType for the whole adapter
 * rather than from each item. onCreateViewHolder builds the holder for the current format.
 * onBindViewHolder wires the listeners that holder type needs and binds the item with categoryId,
 * and onViewRecycled unbinds it. The item listener can be swapped at any time, but the format can
 * only be swapped while the adapter is empty.
 */
package thumbnail

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import app.catalog.Content
import app.catalog2.ThumbnailType
import app.listeners2.ContentListener
import org.slf4j.LoggerFactory
import diff.ItemDiffCallback
import ui.binding.CardImageBinding
import ui.binding.DualImageCardBinding
import ui.binding.ExtendedCardBinding
import ui.binding.ProgressCardBinding
import ui.binding.SpacedOutlinedCardBinding
import ui.binding.TextCardBinding
import ui.binding.TextImageCardBinding
import ui.binding.ThumbnailCardBinding
import callbacks.LiveCallback
import callbacks.StoreCallback
import ui.thumbnail.LiveThumbnailHolder as LiveHolder
import ui.thumbnail.LiveRatio
import ui.thumbnail.Thumbnail23ViewHolder as PosterHolder
import ui.thumbnail.Thumbnail169ViewHolder as Thumbnail16x9Holder
import ui.thumbnail.SelectableViewHolder as ThumbnailHolder
import ui.thumbnail.Tall169Holder as TallHolder
import ui.thumbnail.Thematic169Holder as ThematicHolder
import ui.thumbnail.Thematic11Holder as ThematicSquareHolder
import ui.thumbnail.ThumbnailViewHolder as SquareHolder
import ui.thumbnail.ThumbnailTopProgramViewHolder as TopProgramsHolder

class ThumbnailAdapter(
        thumbnailFormat: ThumbnailType,
        private val categoryId: Int? = null,
        private var contentListener: ContentListener?,
        private val itemListener: StoreCallback?,
        private val sponsorListener: LiveCallback?,
        private val showOverlay: Boolean = false
) : PagingDataAdapter<Content, ThumbnailHolder>(ItemDiffCallback()) {

    companion object {
        private val logger = LoggerFactory.getLogger(ThumbnailAdapter::class.java)
    }

    /**
     * A mutable copy of the constructor argument, so that setFormat can replace it.
     */
    private var format: ThumbnailType = thumbnailFormat

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailHolder {
        // viewType is ignored, so every holder created at a given time has the same layout;
        // showOverlay only affects the 16:9 holder, through its isCompact flag.
        return when (format) {
            ThumbnailType.THUMBNAIL_16_9 -> Thumbnail16x9Holder(ExtendedCardBinding.inflate(LayoutInflater.from(parent.context), parent, false), isCompact = showOverlay)
            ThumbnailType.THUMBNAIL_2_3 -> PosterHolder(DualImageCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            ThumbnailType.THUMBNAIL_1_1 -> SquareHolder(CardImageBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            ThumbnailType.THUMBNAIL_THEMATIC_16_9 -> ThematicHolder(TextImageCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            ThumbnailType.THUMBNAIL_THEMATIC_1_1 -> ThematicSquareHolder(ThumbnailCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            ThumbnailType.THUMBNAIL_LIVE_4_3 -> LiveHolder(ProgressCardBinding.inflate(LayoutInflater.from(parent.context), parent, false), LiveRatio.LIVE_4_3)
            ThumbnailType.THUMBNAIL_LIVE_16_9 -> LiveHolder(ProgressCardBinding.inflate(LayoutInflater.from(parent.context), parent, false), LiveRatio.LIVE_16_9)
            ThumbnailType.THUMBNAIL_TALL_16_9 -> TallHolder(TextCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            ThumbnailType.THUMBNAIL_TOP_PROGRAMS -> TopProgramsHolder(SpacedOutlinedCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }

    fun bindHolder(holder: ThumbnailHolder, position: Int) {
        // The listener is set on each bind, so one passed to setItemCallback reaches a holder the
        // next time that holder is bound.
        holder.setListener(contentListener)

        when (holder) {
            is PosterHolder -> {
                holder.setStoreProvider(itemListener)
            }
            is LiveHolder -> {
                holder.host = sponsorListener
            }
            is TallHolder ->{
                // Every tall holder gets the same flag, taken from the first loaded item rather
                // than from the item at position.
                holder.accrocheEnabled = hasDescription()
            }
        }
        // getItem returns null for a placeholder position, and that null is passed on to bind.
        holder.bind(getItem(position), categoryId)
    }

    fun unbindHolder(holder: ThumbnailHolder) {
        holder.unbind()
    }

    fun setItemCallback(itemCallback: ContentListener?) {
        this.contentListener = itemCallback
    }

    override fun onBindViewHolder(holder: ThumbnailHolder, position: Int) {
        bindHolder(holder, position)
    }

    override fun onViewRecycled(holder: ThumbnailHolder) {
        unbindHolder(holder)
    }

    // The format can only change while the adapter holds no items.
    fun setFormat(thumbnailFormat: ThumbnailType) {
        // Changing the format while items are present would leave existing holders in the old
        // layout while new ones use the new layout.
        if (itemCount <= 0) {
            format = thumbnailFormat
        }
    }

    private fun hasDescription(): Boolean {
        // With no loaded items, or a null first slot, firstOrNull gives null;
        // TextUtils.isEmpty(null) is true, so the result is false.
        return !TextUtils.isEmpty(snapshot().firstOrNull()?.accroche)
    }
}
