/*
 * Handles each sync request by passing its forceRefresh flag straight to a TrackingRepository
 * built from the shared config and callback.
 */
package app.content.sync

import app.content.api.ContentCallback
import app.content.api.ContentSyncService
import org.slf4j.LoggerFactory
import profile.tracking.TrackingRepository

internal class GaiaSyncService(config: GaiaGen8DataServiceConfig, callback: ContentCallback) :
    ContentSyncService {

    private val syncService = TrackingRepository(config, callback)

    /**
     * No state is kept here, so each call reaches track.
     */
    override suspend fun sync(forceRefresh: Boolean) {
        syncService.track(forceRefresh)
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(GaiaSyncService::class.java)
    }
}
