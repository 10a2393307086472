/*
 * Contract through which the help list passes the tapped FAQ entry to its host.
 */
package entries

import app.faq2.FaqEntry

/**
 * The host of the help list (the main activity), told which help entry was picked.
 */
interface EntryListener {
    fun onHelpEntryClicked(entry: FaqEntry)
}
