/*
 * A shared dialog id, used as the lock key for the poll dialogs.
 */
package pollcore

import rating.R

/** The lock group the poll dialogs (NPS, store redirect, in-app review) take, one at a time with other pop-ups. */
object PollActions {
    const val NPS_POLL = R.id.rating_poll_dialog
}
