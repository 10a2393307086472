/*
 * Pairs an episode's details with its optional ContinueWatching record and a mutable first-episode
 * flag.
 */
package app.catalog2

import app.catalog.ContentDetails
import app.catalog.ContinueWatching

data class EpisodeData(val episode: ContentDetails, val cw: ContinueWatching?, var isFirstEpisodeByDefault: Boolean = false)
