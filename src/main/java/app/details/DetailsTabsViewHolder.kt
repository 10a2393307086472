package app.details

import androidx.recyclerview.widget.RecyclerView
import app.content.TabContent
import app.display.hide
import app.display.show
import app.res.ExtendedResIds
import app.ui.binding.TabsBinding
import com.google.android.material.tabs.TabLayout
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * DetailsTabsViewHolder is the view holder that displays the tabs in the details screen
 *
 * @property binding the TabsBinding
 */
class DetailsTabsViewHolder(private val binding: TabsBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Holds the bound Data, whose selectedTabPosition is updated in place as the user switches
     * tabs.
     */
    private var data: Data? = null

    private var listener: TabSelectionListener? = null

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(DetailsTabsViewHolder::class.java)
    }

    /**
     * Data is the data representing the tabs in the details view
     */
    data class Data(
        var tabs: List<TabContent> = emptyList(),
        var selectedTabPosition: Int = -1
    )

    /**
     * TabSelectionListener will be notified when the currently selected tab content changes
     */
    interface TabSelectionListener {
        /**
         * onTabContentSelected is called when the tab content has been selected
         *
         * @param tabContent the selected TabContent
         */
        fun onTabContentSelected(tabContent: TabContent)
    }

    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabUnselected(tab: TabLayout.Tab?) {
            // No operation
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
            // No operation
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            // Selections that arrive before any data has been bound are ignored.
            data?.let { data ->
                tab?.position?.let { position ->
                    data.selectedTabPosition = position
                    // The position indexes data.tabs directly, so it must stay in range and
                    // aligned with the tabs built in bindData.
                    listener?.onTabContentSelected(data.tabs[position])
                }
            }
        }
    }

    /**
     * bindData binds the holder with the tabs data
     */
    fun bindData(data: Data) {
        this.data = data
        if (data.tabs.isNotEmpty()) {
            // The listener is removed before tabs are rebuilt so that removeAllTabs, addTab and
            // the restoring selectTab do not fire onTabSelected and report a selection the user
            // never made.
            binding.tabs.removeOnTabSelectedListener(tabSelectedListener)
            binding.tabs.removeAllTabs()
            // Tabs are added in this fixed order, not in the order of data.tabs, so a position
            // reported by the TabLayout only matches data.tabs when the list uses the same order.
            if (data.tabs.contains(TabContent.EPISODES)) {
                binding.tabs.addTab(binding.tabs.newTab().setText(ExtendedResIds.tabEpisodes))
            }
            if (data.tabs.contains(TabContent.REPLAY)) {
                binding.tabs.addTab(binding.tabs.newTab().setText(ExtendedResIds.tabReplay))
            }
            if (data.tabs.contains(TabContent.BONUS)) {
                binding.tabs.addTab(binding.tabs.newTab().setText(ExtendedResIds.tabBonus))
            }
            if (data.tabs.contains(TabContent.SIMILAR)) {
                binding.tabs.addTab(binding.tabs.newTab().setText(ExtendedResIds.tabSimilar))
            }
            // A position of -1 means no saved selection, so the layout keeps its default; a stored
            // position restores the tab after the holder is rebound.
            if (data.selectedTabPosition > -1) {
                binding.tabs.selectTab(binding.tabs.getTabAt(data.selectedTabPosition), true)
            }
            binding.tabs.addOnTabSelectedListener(tabSelectedListener)
            binding.tabs.show()
        } else {
            // An empty tab list hides the layout and leaves the old tabs and listener in place.
            binding.tabs.hide()
        }
    }

    /**
     * detachTabListener detaches the tab listener. Call this when you don't need the holder anymore
     */
    fun detachTabListener() {
        // This removes only the TabLayout listener; the TabSelectionListener reference stays set.
        binding.tabs.removeOnTabSelectedListener(tabSelectedListener)
    }

    /**
     * setTabSelectionListener sets the TabSelectionListener to react to tabs changes
     */
    fun setTabSelectionListener(listener: TabSelectionListener) {
        this.listener = listener
    }
}
