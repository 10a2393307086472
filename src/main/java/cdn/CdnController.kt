/*
 * Holds the application settings, the CDN database service, a SplashCacheManager and a class
 * logger. It declares no behaviour of its own.
 */
package cdn

import app.service2.ApplicationSettings
import com.dalrera.android.services.core.sfr.database.CdnDatabaseDataServiceImpl
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class CdnController(
    private val dalreraApplicationSettings: ApplicationSettings,
    private val cdnDatabaseDataServiceImpl: CdnDatabaseDataServiceImpl,
    private val cdnRepository: SplashCacheManager
) {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(CdnController::class.java)
    }

}
