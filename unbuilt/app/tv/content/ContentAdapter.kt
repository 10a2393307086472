/*
 * Shows paged ContentDetails as cards, with PagingDataAdapter and ContentDiffCallback deciding
 * which rows change as pages arrive. Each card is an EpisodeAndMovieViewHolder created without its
 * image. The adapter acts as the holder's click listener and forwards clicks, action clicks and
 * position changes to an optional ContentListener. Holders are unbound when recycled.
 */
package app.tv.content

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.catalog.ContentDetails
import app.catalog2.FipData
import app.diff.ContentDiffCallback
import app.episodeitem.EpisodeAndMovieViewHolder
import app.ui.binding.CardItemBinding
import org.slf4j.LoggerFactory
import androidx.paging.PagingDataAdapter

class ContentAdapter(
    private val fragment: Fragment,
    listener: ContentListener?
) : PagingDataAdapter<ContentDetails, RecyclerView.ViewHolder>(
    ContentDiffCallback()
), EpisodeAndMovieViewHolder.ClickListener {

    interface ContentListener {

        fun onPositionSelected(position: Int)

        fun onFipLongClick(itemfip: FipData)

        fun onFipClick(itemfip: FipData)
    }

    /**
     * May be null, in which case every callback below is dropped without effect.
     */
    private var listener: ContentListener? = listener

    override fun onContentClick(fipData: FipData) {
        listener?.onFipClick(fipData)
    }

    /**
     * The holder's action click is reported to the listener as a long click.
     */
    override fun onActionsClick(fipData: FipData) {
        listener?.onFipLongClick(fipData)
    }

    override fun onPositionChanged(position: Int) {
        listener?.onPositionSelected(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeAndMovieViewHolder {
        val binding = CardItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return EpisodeAndMovieViewHolder(binding, fragment, this, displayImage = false)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as EpisodeAndMovieViewHolder, position)
    }

    /**
     * Unbinds each holder as RecyclerView recycles it, so unbind runs before the holder is reused
     * for another item.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        recycleViewHolder(holder as EpisodeAndMovieViewHolder)
    }

    fun recycleViewHolder(viewHolder: EpisodeAndMovieViewHolder) {
        viewHolder.unbind()
    }

    /**
     * getItem reads the item for this position from the paged data held by PagingDataAdapter.
     */
    fun bindItem(viewHolder: EpisodeAndMovieViewHolder, position: Int) {
        val itemfip = getItem(position) as ContentDetails
        viewHolder.bindContentDetails(itemfip)
    }

    companion object {

        private var LOG = LoggerFactory.getLogger(ContentAdapter::class.java)
    }
}
