/*
 * Takes the push provider with its token, and the ids of opened pushes, which may be null.
 */
package app.report.callback

import push.PushProvider

/**
 * Receives the push token and the ids of the pushes opened by the user.
 */
interface PushRepository {
    fun onTokenReceived(tokenType: PushProvider, token: String)

    fun onPushIdReceived(pushId: String?)
}
