/*
 * Tells whether a spot's feature is "continue-watching", ignoring letter case.
 */
package app.display

import app.catalog.SpotContents

object ContinueWatchingChecks {
    @JvmStatic fun isContinueWatching(contents: SpotContents): Boolean {
        return "continue-watching".equals(contents.feature, ignoreCase = true)
    }
}
