/*
 * Called by the in-app message display when the user presses one of a message's buttons.
 */
package messaging

import inapp.ButtonAction
import inapp.InAppMessage

/** Told when the user presses a button of an in-app message; the host decides what the action opens. */
interface InAppMessageListener {
    fun onActionClicked(welbeVia: InAppMessage, action: ButtonAction)
}
