/*
 * A single entry point that pushes the profile's state to the catalogue services.
 */
package app.content.api

/** Sends the profile's state to the catalogue web services (app.content.sync.GaiaSyncService: its tracking consent). */
interface ContentSyncService {
    suspend fun sync(forceRefresh: Boolean)
}
