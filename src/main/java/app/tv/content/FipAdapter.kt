/*
 * Shows a flat list of ContentDetails as cards, each bound by an EpisodeAndMovieViewHolder created
 * with its description hidden. setItems replaces the whole list and refreshes every row. The
 * adapter itself serves as the holders' click listener, turning content clicks and position
 * changes into BonusClickListener calls.
 */
package app.tv.content

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.catalog.ContentDetails
import app.catalog2.FipData
import app.episodeitem.EpisodeAndMovieViewHolder
import app.ui.binding.CardItemBinding2
import org.slf4j.LoggerFactory

class FipAdapter(
    private val fragment: Fragment,
    private val bonusClickListener: BonusClickListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), EpisodeAndMovieViewHolder.ClickListener {

    private var items: List<ContentDetails> = emptyList()

    interface BonusClickListener {
        fun onBonusClick(itemfip: FipData)
        fun onBonusPositionSelected(position: Int)
    }

    override fun onContentClick(fipData: FipData) {
        bonusClickListener.onBonusClick(fipData)
    }

    override fun onActionsClick(fipData: FipData) {
    }

    /**
     * Position changes reported by a holder are forwarded as a selected bonus position.
     */
    override fun onPositionChanged(position: Int) {
        bonusClickListener.onBonusPositionSelected(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeAndMovieViewHolder {
        val binding = CardItemBinding2.inflate(LayoutInflater.from(parent.context), parent, false)
        return EpisodeAndMovieViewHolder(binding,fragment, this, hideDescription = true)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as EpisodeAndMovieViewHolder, position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Keeps the given list as is and rebinds every row; no diffing is done, so even an identical
     * list triggers a full refresh.
     */
    fun setItems(contentDetailsList: List<ContentDetails>) {
        this.items = contentDetailsList
        notifyDataSetChanged()
    }

    /**
     * The position must lie within the current list; the item is read afresh from items on each
     * bind.
     */
    fun bindItem(viewHolder: EpisodeAndMovieViewHolder, position: Int) {
        val itemfip = items[position]
        viewHolder.bindContentDetails(itemfip)
    }

    companion object {

        private val LOG = LoggerFactory.getLogger(FipAdapter::class.java)
    }
}
