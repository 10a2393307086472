/*
 * Lists related items below a placeholder row, taking those items from one of two sources: a list
 * of Content or a list of ContentDetails. Setting either source clears the other and redraws the
 * whole list. The placeholder is counted only when the chosen source is not empty. Item holders
 * report clicks back here, and this adapter forwards plays and removals to the optional Callback.
 */
package app.details.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.catalog.Content
import app.catalog.ContentDetails
import app.catalog2.FipData
import app.details.holder.PlaceholderViewHolder
import app.episodeitem.EpisodeAndMovieViewHolder
import app.media.Toaster
import app.res.ExtendedResIds
import app.res.PrimaryResIds
import logging.LoggerFactory

class SimilarsAdapter(
    private val fragment: Fragment,
    private var callback: Callback?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), EpisodeAndMovieViewHolder.ClickListener {

    companion object {
        private val log = LoggerFactory.getLogger(SimilarsAdapter::class.java)

        private const val TYPE_PLACEHOLDER = 0
        private const val TYPE_SIMILAR = 1
    }

    interface Callback {
        fun onPlay(fipData: FipData)
        fun onRemove(fipData: FipData)
    }

    private var similars: List<Content> = emptyList()
    private var contentDetails: List<ContentDetails> = emptyList()

    override fun onContentClick(fipData: FipData) {
        // The announcement toast appears before the callback runs, and it appears even when no
        // callback is set.
        val announcement: String = fragment.getString(ExtendedResIds.contentClickMessage)
        Toaster.show(fragment.requireContext(), announcement)
        callback?.onPlay(fipData)
    }

    override fun onActionsClick(fipData: FipData) {
        callback?.onRemove(fipData)
    }

    fun setContentDetails(contentDetails: List<ContentDetails>) {
        this.contentDetails = contentDetails
        similars = emptyList()
        notifyDataSetChanged()
    }

    fun setSimilars(similars: List<Content>) {
        this.similars = similars
        contentDetails = emptyList()
        notifyDataSetChanged()
    }

    // One extra row for the placeholder at position 0 when there is anything to show.
    override fun getItemCount(): Int {
        // Details take precedence when non-empty. For example, 0 details and 4 similars give 4
        // plus the placeholder, 5 rows, while two empty lists give 0 rows and no placeholder.
        var count = contentDetails.size.takeIf { it > 0 } ?: similars.size
        if (count > 0) {
            count++
        }
        return count
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 is the placeholder; every later position is an item.
        return if (position == 0) {
            TYPE_PLACEHOLDER
        } else {
            TYPE_SIMILAR
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is EpisodeAndMovieViewHolder) {
            // Shifts by one for the placeholder, so position 1 binds element 0 of whichever list
            // is active; the placeholder itself binds nothing.
            val pos = position - 1
            if (contentDetails.isEmpty()) {
                viewHolder.bindContent(similars[pos])
            } else {
                viewHolder.bindContentDetails(contentDetails[pos])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_PLACEHOLDER) {
            val view = LayoutInflater.from(parent.context).inflate(
                PrimaryResIds.similarsPlaceholder,
                parent,
                false
            )
            PlaceholderViewHolder(view)
        } else {
            // Item holders get this adapter as their click listener, which routes their clicks to
            // onContentClick and onActionsClick.
            EpisodeAndMovieViewHolder.create(parent, fragment, this, true)
        }
    }

    override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder is EpisodeAndMovieViewHolder) {
            viewHolder.unbind()
        }
    }
}
