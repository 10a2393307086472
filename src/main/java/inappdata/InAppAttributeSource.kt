/*
 * Host services that in-app messaging depends on; the attribute reads suspend, so they can fetch
 * data, and null means no value is available.
 */
package inappdata

import okhttp3.OkHttpClient
import services.api.EventManager
import services.api.SessionManager

/** What in-app messaging asks the application: its event and session managers, a client, and the user's targeting attributes. */
interface InAppAttributeSource {
    fun getEventManager(): EventManager
    fun getHttpClient(): OkHttpClient
    fun getSessionManager(): SessionManager
    suspend fun getAttribute(key: String): String?
    suspend fun getNumericAttribute(): String?
    suspend fun getDateAttribute(): String?
}
