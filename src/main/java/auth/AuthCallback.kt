/*
 * Two getters with non-null types: the event manager and the OkHttpClient.
 */
package auth

import okhttp3.OkHttpClient
import services.api.EventManager

/** What the authentication service asks of the application. */
interface AuthCallback {
    fun getEventManager(): EventManager

    fun getHttpClient(): OkHttpClient
}
