/*
 * Host-side contract that the channel data code calls for its dispatcher, HTTP clients with or
 * without authentication, the signed-in user and profile, reload, the favourites switch and
 * thematic labels.
 */
package tvdata

import app.account2.Gen8Profile
import okhttp3.OkHttpClient
import serviceapi.ServiceDispatcher

/** What the channel service asks the app. */
interface ChannelServiceCallback {
    fun serviceDispatcher(): ServiceDispatcher
    fun httpClient(authenticated: Boolean): OkHttpClient
    suspend fun isLoggedIn(): Boolean
    suspend fun userId(): String?
    suspend fun currentProfile(): Gen8Profile?
    suspend fun reload()
    fun isFavoritesEnabled(): Boolean
    suspend fun ascId(): String?
    fun thematicName(thematicName: String, allThematicName: String, favoriteThematicName: String): String
}
