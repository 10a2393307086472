/*
 * Shows seasons as single text rows and keeps track of which one is selected, giving that row a
 * distinct background. The selection lives in the adapter and is shared by every view holder. A
 * click on a row that is not already selected updates that shared selection, tells the listener,
 * and redraws all rows so the old highlight is cleared and the new one drawn.
 */
package app.tv.content

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.catalog.Season
import app.res.ExtendedResIds
import app.res.ResourceIds
import app.ui.binding.SingleTextBinding
import logging.LoggerFactory

internal class SeasonAdapter(private val seasons: List<Season>, private var selectedSeason: Season?,
                             private val listener: OnSeasonSelectListener) : RecyclerView.Adapter<SeasonAdapter.SeasonViewHolder>()
{
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeasonViewHolder
    {
        val binding = SingleTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return SeasonViewHolder(binding)
    }

    override fun onBindViewHolder(viewHolder: SeasonViewHolder, position: Int)
    {
        viewHolder.bind(seasons[position])
    }

    override fun getItemCount(): Int
    {
        return seasons.size
    }

    internal inner class SeasonViewHolder(private val binding: SingleTextBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener
    {
        // Null only before the first bind.
        private var season: Season? = null

        init
        {
            binding.messageText.setOnClickListener(this)
        }

        fun bind(season: Season)
        {
            this.season = season

            // Numbered seasons use the formatted label, others fall back to their title
            binding.messageText.text = season.sequence?.let {itemView.context.getString(ExtendedResIds.seasonNumberFormat, it)} ?: season.title
            // Compared with Season's equals; a null selectedSeason leaves every row with the plain
            // background.
            binding.messageText.setBackgroundResource(if (season == selectedSeason) ResourceIds.seasonSelectedBackground else ResourceIds.seasonBackground)
        }

        override fun onClick(view: View)
        {
            // Clicks that arrive before any bind are ignored.
            val localSeason = season ?: return

            // Clicking the season that is already selected does nothing, so the listener is not
            // called again for it.
            if (localSeason != selectedSeason)
            {
                selectedSeason = localSeason
                listener.onSeasonSelected(localSeason)

                // Refreshes every row because the position of the previously highlighted season is
                // not kept, so updating only this row would leave the old highlight in place.
                notifyDataSetChanged()
            }
        }
    }

    interface OnSeasonSelectListener
    {
        fun onSeasonSelected(season: Season)
    }

    companion object
    {
        private val LOG = LoggerFactory.getLogger(SeasonAdapter::class.java)
    }
}
