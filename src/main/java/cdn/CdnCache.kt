/*
 * Groups the application settings, the CDN database service and a splash cache manager. createdAt
 * records the wall-clock time in milliseconds at which this instance was built.
 */
package cdn

import app.service2.ApplicationSettings
import com.dalrera.android.services.core.sfr.database.CdnDatabaseDataServiceImpl
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class CdnCache(
    private val applicationSettings: ApplicationSettings,
    private val cdnDatabaseDataServiceImpl: CdnDatabaseDataServiceImpl,
    private val cdnDataServiceImpl: SplashCacheManager
) {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(CdnCache::class.java)
    }

    private val createdAt = System.currentTimeMillis()

}
