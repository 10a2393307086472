/*
 * The two suspend functions reach services and must run in a coroutine. getDelay gives the wait
 * before a load kind is shown, and consume, retryLater and sendAction report each message's
 * outcome along with its load kind.
 */
package app.welbevia

import inapp.ButtonAction
import inapp.InAppMessage
import inapp.LoadKeyComparator

/**
 * Told by InAppMessaging when the application comes to the foreground and when an activity stops; asked by the
 * in-app messages' view model for a screen's messages, and told what became of them.
 */
interface InAppController {
    fun onAppForeground()
    fun onActivityStopped()
    suspend fun fetchScreenMessages(screenName: String, delay: Boolean): List<InAppMessage>
    fun getDelay(load: LoadKeyComparator): Long
    fun consume(load: LoadKeyComparator, msg: InAppMessage)
    fun retryLater(load: LoadKeyComparator, msg: InAppMessage)
    suspend fun sendAction(load: LoadKeyComparator, id: String, action: ButtonAction)
}
