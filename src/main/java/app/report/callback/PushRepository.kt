package app.report.callback

import push.PushProvider

/**
 * Receives the push token and the ids of the pushes opened by the user.
 */
interface PushRepository {
    fun updateToken(pushProvider: PushProvider, token: String)

    fun registerPushId(pushId: String?)
}
