/*
 * Contract between the user data services and the app: a service dispatcher, an HTTP client with
 * or without authentication, and suspending queries for login and authentication state, channels
 * by search or id, the current profile, the user identity, and a reload.
 */
package app.player3

import app.account2.Gen8Profile
import identity.UserChannel
import identity.UserIdentity
import okhttp3.OkHttpClient
import serviceapi.ServiceDispatcher

/** What the user data services ask the app. */
interface UserDataSource {
    fun serviceDispatcher(): ServiceDispatcher
    fun httpClient(authenticated: Boolean): OkHttpClient
    suspend fun isLoggedIn(): Boolean
    suspend fun searchChannels(query: String): List<UserChannel>
    suspend fun currentProfile(): Gen8Profile?
    suspend fun reload()
    suspend fun channel(id: String): UserChannel?
    suspend fun isAuthenticated(): Boolean
    suspend fun userIdentity(): UserIdentity
}
