/*
 * Shows a list of Content items as thumbnail cards, all in one fixed ThumbnailType layout. It has
 * no show-more slot, no diffing and no stable ids. setContents replaces the list and refreshes
 * everything. Binding and recycling go through the public bindHolder and recycleHolder, which the
 * adapter overrides call with the holder cast to SelectableViewHolder.
 */
package thumbnail

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import callbacks.LiveCallback
import callbacks.StoreCallback
import app.catalog.Content
import app.catalog2.ThumbnailType
import app.listeners2.ContentListener
import org.slf4j.LoggerFactory
import ui.binding.CardImageBinding
import ui.binding.DualImageCardBinding
import ui.binding.ExtendedCardBinding
import ui.binding.ProgressCardBinding
import ui.binding.SpacedOutlinedCardBinding
import ui.binding.TextCardBinding
import ui.binding.TextImageCardBinding
import ui.binding.ThumbnailCardBinding
import ui.thumbnail.LiveRatio
import ui.thumbnail.LiveThumbnailHolder
import ui.thumbnail.SelectableViewHolder
import ui.thumbnail.Tall169Holder
import ui.thumbnail.Thematic11Holder
import ui.thumbnail.Thematic169Holder
import ui.thumbnail.Thumbnail169ViewHolder
import ui.thumbnail.Thumbnail23ViewHolder
import ui.thumbnail.ThumbnailTopProgramViewHolder
import ui.thumbnail.ThumbnailViewHolder

/**
 * columnCount is passed as the second argument to every holder bind, and showTitle is used only
 * for the 16:9 holder.
 */
class ThumbnailAdapter2(
    private val thumbnailFormat: ThumbnailType,
    private val columnCount: Int? = null,
    private val onContentClickListener: ContentListener,
    private val watchListener: StoreCallback?,
    private val liveListener: LiveCallback?,
    private val showTitle: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only ever replaced as a whole, by setContents.
     */
    private var contents = emptyList<Content>()

    /**
     * Listeners are attached before bind so the holder has them while binding; position must lie
     * within contents, which getItemCount guarantees for adapter-driven calls.
     */
    fun bindHolder(holder: SelectableViewHolder, position: Int) {
        holder.setListener(onContentClickListener)
        when (holder) {
            is Thumbnail23ViewHolder -> holder.setStoreProvider(watchListener)
            is LiveThumbnailHolder -> holder.host = liveListener
            is Tall169Holder -> holder.accrocheEnabled = hasTitle()
        }
        val content = contents[position]
        holder.bind(content, columnCount)
    }

    /**
     * viewType is ignored because every item uses the one format; the when covers each
     * ThumbnailType value, so no fallback branch is needed.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectableViewHolder {
        return when (thumbnailFormat) {
            ThumbnailType.THUMBNAIL_16_9 -> Thumbnail169ViewHolder(
                ExtendedCardBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ), showTitle = showTitle
            )
            ThumbnailType.THUMBNAIL_2_3 -> Thumbnail23ViewHolder(
                DualImageCardBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
            ThumbnailType.THUMBNAIL_1_1 -> ThumbnailViewHolder(
                CardImageBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
            ThumbnailType.THUMBNAIL_THEMATIC_16_9 -> Thematic169Holder(
                TextImageCardBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
            ThumbnailType.THUMBNAIL_THEMATIC_1_1 -> Thematic11Holder(
                ThumbnailCardBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
            ThumbnailType.THUMBNAIL_LIVE_4_3 -> LiveThumbnailHolder(
                ProgressCardBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ), LiveRatio.LIVE_4_3
            )
            ThumbnailType.THUMBNAIL_LIVE_16_9 -> LiveThumbnailHolder(
                ProgressCardBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ), LiveRatio.LIVE_16_9
            )
            ThumbnailType.THUMBNAIL_TALL_16_9 -> Tall169Holder(
                TextCardBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
            ThumbnailType.THUMBNAIL_TOP_PROGRAMS -> ThumbnailTopProgramViewHolder(
                SpacedOutlinedCardBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }
    }

    /**
     * Runs the base recycle step and then unbinds the holder so a reused view keeps no data from
     * its previous item.
     */
    fun recycleHolder(holder: SelectableViewHolder) {
        super.onViewRecycled(holder)
        holder.unbind()
    }

    /**
     * Every change triggers a full rebind, because no diff is computed.
     */
    fun setContents(contents: List<Content>) {
        this.contents = contents
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = contents.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds for holders from this adapter, since onCreateViewHolder only returns
        // SelectableViewHolder instances.
        return bindHolder(holder as SelectableViewHolder, position)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        recycleHolder(holder as SelectableViewHolder)
    }

    /**
     * Looks only at the first item's tagline; an empty list or an empty or null tagline gives
     * false, and the result is consumed by Tall169Holder.
     */
    private fun hasTitle() = !TextUtils.isEmpty(contents.firstOrNull()?.tagline)

    companion object {
        private val LOG = LoggerFactory.getLogger(ThumbnailAdapter2::class.java)
    }
}
