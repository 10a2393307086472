package app.episodeitem

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.display.hide
import app.display.show
import logging.LoggerFactory
import app.res.ExtendedResIds
import app.res.ResourceIds
import app.ui.binding.LinearRowsBinding

/**
 * ViewHolder for the actions row (favorite, info, go to series).
 *
 * Click handlers are wired once in the constructor; [bind] only updates visibility
 * and the favorite state.
 */
class ActionsViewHolder(
  private val binding: LinearRowsBinding
) : RecyclerView.ViewHolder(binding.root) {

  private var actionsData: Data? = null
  private var listener: ActionsListener? = null

  /**
   * Handlers are set once so rebinding a recycled holder does not stack listeners; they read
   * fields at click time.
   */
  init {
    // Wire up click handlers once during construction
    binding.firstRow.setOnClickListener { onFavoriteClick(it) }
    // The third row is never hidden by bind, so info stays available for every item.
    binding.thirdRow.setOnClickListener { onInfoClick(it) }
    binding.secondRow.setOnClickListener { onGotoSeriesClick(it) }
  }

  /**
   * Handler for favorite button click.
   * Asks the listener to switch to the opposite of the current favorite state.
   */
  private fun onFavoriteClick(view: View) {
    // A click before the first bind is dropped because there is no state to toggle.
    val data = actionsData ?: return
    val currentListener = listener ?: return

    val wasFavorite = data.isFavorite
    // The holder does not flip isFavorite itself; the icon changes only when the caller rebinds
    // with new data.
    currentListener.onFavoriteChanged(!wasFavorite)
  }

  /**
   * Handler for goto series click.
   * Get notified via listener.
   */
  private fun onGotoSeriesClick(view: View) {
    val currentListener = listener ?: return
    currentListener.onGotoSeriesClick()
  }

  /**
   * Handler for info click.
   * Get notified via listener.
   */
  private fun onInfoClick(view: View) {
    val currentListener = listener ?: return
    currentListener.onInfoClick()
  }

  /**
   * Update favorite icon and label based on state.
   */
  private fun updateFavoriteIcon(isFavorite: Boolean) {
    if (isFavorite) {
      binding.firstIcon.setImageResource(ResourceIds.favoriteActiveIcon)
      binding.firstLabel.text = itemView.context.getString(ExtendedResIds.favoriteActiveLabel)
    } else {
      binding.firstIcon.setImageResource(ResourceIds.favoriteInactiveIcon)
      binding.firstLabel.text = itemView.context.getString(ExtendedResIds.favoriteInactiveLabel)
    }
  }

  /**
   * Binds actions data to views.
   * Call this in RecyclerView.Adapter.onBindViewHolder.
   */
  fun bind(data: Data) {
    // The stored data is what a favorite click reads, so a click toggles against the last bound
    // state rather than the icon currently shown.
    this.actionsData = data

    // Update favorite icon based on current state
    if (data.showFavorite) {
      binding.firstRow.show()
      updateFavoriteIcon(data.isFavorite)
    } else {
      // The icon is left as it was when hidden; it is refreshed the next time the row is shown.
      binding.firstRow.hide()
    }

    // Goto series action
    if (data.showGotoSeries) {
      binding.secondRow.show()
    } else {
      binding.secondRow.hide()
    }
  }

  /**
   * Sets the listener for action events.
   */
  fun setListener(listener: ActionsListener) {
    // A listener set later replaces the earlier one; clicks before any listener is set do nothing.
    this.listener = listener
  }

  /**
   * Data for actions section.
   */
  data class Data(
    var showFavorite: Boolean = true,
    var isFavorite: Boolean = false,
    var showGotoSeries: Boolean
  )

  /**
   * Interface to notify parent of actions events.
   */
  interface ActionsListener {
    /**
     * Called when favorite state changes.
     */
    fun onFavoriteChanged(isFavorite: Boolean)

    /**
     * Called when user clicks info.
     */
    fun onInfoClick()

    /**
     * Called when series goto is triggered. Does nothing by default.
     */
    fun onGotoSeriesClick() {}
  }

  companion object {
    private val LOG = LoggerFactory.getLogger(ActionsViewHolder::class.java)
  }
}
