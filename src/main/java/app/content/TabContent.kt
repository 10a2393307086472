/*
 * Plain constants; the enum holds no labels or data for the tabs.
 */
package app.content

/** The lists a programme page can show under its tabs (DetailsTabsViewHolder), in the order the tabs are laid out. */
enum class TabContent {
    EPISODES,
    REPLAY,
    BONUS,
    SIMILAR
}
