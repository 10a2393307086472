/*
 * Shows a horizontal row of seasons, or hides the list when there are none, and reports each
 * selection to a SeasonSelectListener. Selection is stored back into the bound Data, so a later
 * bind starts the adapter from the last chosen season.
 */
package app.details

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.catalog.Season
import app.display.gone
import app.display.show
import app.tv.content.SeasonAdapter
import app.ui.binding.RecyclerListBinding3

class FipSeasonsViewHolder(private val binding: RecyclerListBinding3) : RecyclerView.ViewHolder(binding.root) {
  private var listener: SeasonSelectListener? = null
  private var data: Data? = null

  fun setListener(listener: SeasonSelectListener) {
    this.listener = listener
  }

  fun bind(data: Data) {
    this.data = data
    if (data.seasons.isNotEmpty()) {
      binding.listView.layoutManager = LinearLayoutManager(
        itemView.context,
        RecyclerView.HORIZONTAL, false
      )
      binding.listView.setNestedScrollingEnabled(false)
      // A new adapter and layout manager are made on every bind. The listener is read when a
      // season is chosen, so setListener may be called before or after bind.
      binding.listView.adapter = SeasonAdapter(
        data.seasons, data.selectedSeason,
        object : SeasonAdapter.OnSeasonSelectListener {
          override fun onSeasonSelected(season: Season) {
            data.selectedSeason = season
            listener?.onSeasonSelected(season)
          }
        })
      show(binding.listView)
    } else {
      gone(binding.listView)
    }
  }

  data class Data(
    val seasons: List<Season> = emptyList(),
    var selectedSeason: Season? = null
  )

  interface SeasonSelectListener {
    fun onSeasonSelected(season: Season)
  }

  companion object {
    private val LOG: org.slf4j.Logger = org.slf4j.LoggerFactory.getLogger(FipSeasonsViewHolder::class.java)
  }
}
