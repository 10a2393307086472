/*
 * Pairs an activity count with an untyped list of messages.
 */
package inapp

data class ActiveMessages(
    val activityCount: Int,
    val messageFromInitialize: List<*>
)
