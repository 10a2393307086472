/*
 * Implements CdnCleanupService by telling the CDN database's splash DAO to increment its splash
 * run count, away from the caller's thread.
 */
package cdn

import app.listeners.CdnCleanupService
import app.service2.ApplicationSettings
import com.dalrera.android.services.core.sfr.database.CdnDatabaseDataServiceImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class CdnCacheCleaner(
    private val applicationSettings: ApplicationSettings,
    private val cdnDatabaseDataServiceImpl: CdnDatabaseDataServiceImpl
) : CdnCleanupService {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(CdnCacheCleaner::class.java)
    }

    /**
     * Returns at once, because the work runs in a new coroutine on Dispatchers.Default. If the
     * database or its DAO is null, nothing is done.
     */
    fun clearSplashCache() {
        CoroutineScope(Dispatchers.Default).launch {
            cdnDatabaseDataServiceImpl.getCdnDatabase()?.splashDao()?.incrementSplashRun()
        }
    }
}
