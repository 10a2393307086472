/*
 * Holds a process-wide singleton that wires the CDN cache, fetch and error-reporting components
 * around one shared database. Callers configure it with Builder, whose build() validates settings
 * and config and then constructs the instance; getInstance() throws until that has happened.
 * Construction initializes the database and registers an activity lifecycle tracker, which clears
 * the splash cache and starts a cross-reference fetch when the first activity starts, and enqueues
 * a WorkManager job for the enabled fetch types when the last one stops. Repositories are created
 * lazily on first access.
 */
package core.sfr

import android.app.Activity
import android.app.Application
import androidx.work.WorkManager
import app.activity.ActivityCounter
import app.error.ProcessHelper
import app.listeners.ResultListener
import app.listeners.CdnCleanupService
import app.service2.ApplicationSettings
import cdn.CdnCache
import cdn.CdnController
import cdn.CdnCacheCleaner
import cdn.ErrorReporter
import cdn.SplashCacheManager
import com.dalrera.android.services.core.sfr.database.CdnDatabaseDataServiceImpl
import com.dalrera.android.services.core.sfr.worker.CoreSfrWorker
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import androidx.work.ExistingWorkPolicy

class CoreSfr private constructor(private val settings: ApplicationSettings, private val config: CoreSfrConfig, private val callback: CoreSfrCallback)
{
    private val database: CdnDatabaseDataServiceImpl = CdnDatabaseDataServiceImpl(settings)

    private val splashRepositoryLazy = lazy {
        CdnCacheCleaner(
            settings, database
        )
    }
    /**
     * Both this and the fetch repository take getCrossRefRepository(), so they share the single
     * SplashCacheManager instance.
     */
    private val dataRepositoryLazy = lazy {
        CdnCache(
            settings, database, getCrossRefRepository()
        )
    }
    private val fetchRepositoryLazy = lazy {
        CdnController(
            settings, database, getCrossRefRepository()
        )
    }
    private val crossRefRepositoryLazy = lazy {
        SplashCacheManager(
            settings, database, callback
        )
    }
    private val moreInfoRepositoryLazy = lazy {
        ErrorReporter(
            settings, callback
        )
    }

    fun getCrossRefRepository(): SplashCacheManager {
        return crossRefRepositoryLazy.value
    }

    fun getMoreInfoRepository(): ResultListener {
        return moreInfoRepositoryLazy.value
    }

    fun getSplashRepository(): CdnCleanupService {
        return splashRepositoryLazy.value
    }

    init {

        // Runs during construction, before the lifecycle tracker is registered below.
        database.initDatabase()

        (settings.context as Application).registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
    }

    companion object
    {
        private var instance: CoreSfr? = null
        fun getInstance(): CoreSfr {
            // Throws IllegalStateException when build() has not yet run; otherwise returns the
            // most recently built instance.
            if (instance == null)
            {
                instance?.let { return it } ?: throw IllegalStateException("Dalrera Core Sfr not initialized")
            }
            return instance!!
        }

        private val logger: Logger = LoggerFactory.getLogger(CoreSfr::class.java)

        fun newBuilder(): Builder {
            return Builder()
        }

        // The !! assertions hold because build() rejects a null settings or config first; a
        // missing callback becomes an anonymous CoreSfrCallback with no overrides.
        private fun initialize(builder: Builder) {
            instance = CoreSfr(
                builder.getSettings()!!,
                builder.getConfig()!!,
                builder.getCallback() ?: object : CoreSfrCallback {}
            )
        }
    }

    class Builder {
        private var settings: ApplicationSettings? = null
        private var config: CoreSfrConfig? = null
        private var callback: CoreSfrCallback? = null

        /**
         * Returns nothing; each call constructs a new CoreSfr, replacing the stored instance and
         * registering another lifecycle tracker.
         */
        fun build() {
            if (this.settings == null) {
                throw IllegalStateException("DalreraCoreSfr.build - ApplicationSettings must not be null")
            }
            if (this.config == null) {
                throw IllegalStateException("DalreraCoreSfr.build - CoreSfrConfig must not be null")
            }

            CoreSfr.initialize(this)
        }

        fun setCallback(callback: CoreSfrCallback): Builder {
            this.callback = callback
            return this
        }

        fun setConfig(config: CoreSfrConfig): Builder {
            this.config = config
            return this
        }

        fun setSettings(settings: ApplicationSettings): Builder {
            this.settings = settings
            return this
        }

        fun getSettings(): ApplicationSettings? {
            return settings
        }

        fun getCallback(): CoreSfrCallback? {
            return callback
        }

        fun getConfig(): CoreSfrConfig? {
            return config
        }
    }

    private inner class ActivityLifecycleTracker : ActivityCounter() {

        private val logger: Logger = LoggerFactory.getLogger(ActivityLifecycleTracker::class.java)

        override fun onActivityStarted(activity: Activity) {
            super.onActivityStarted(activity)

            // A count of 1 right after the start callback is treated as the app coming to the
            // foreground; the work below runs only in the main process.
            if (getStartedCount() == 1) {

                if (ProcessHelper.isMainProcess(activity.applicationContext)) {
                    (getSplashRepository() as CdnCacheCleaner).clearSplashCache()
                    getCrossRefRepository().fetch()
                }
            }
        }

        override fun onActivityStopped(activity: Activity) {
            super.onActivityStopped(activity)

            // Once the last activity stops, schedule the background fetch of the enabled data
            if (getStartedCount() == 0 && ProcessHelper.isMainProcess(activity.applicationContext)) {
                // Nothing is scheduled when all three flags are false, which is the CoreSfrConfig
                // default.
                if (
                    config.enableSplashFetching
                    || config.enableCrossRefFetching
                    || config.enableMoreInfoFetching
                ) {
                    val workManager = WorkManager.getInstance(settings.context)
                    // KEEP leaves an already pending or running fetch_worker in place and drops
                    // the new request, so repeated backgrounding queues at most one such job.
                    workManager.enqueueUniqueWork(
                        "fetch_worker",
                        ExistingWorkPolicy.KEEP,
                        CoreSfrWorker.createWorkRequest(
                            config.enableSplashFetching,
                            config.enableCrossRefFetching,
                            config.enableMoreInfoFetching
                        )
                    )
                }
            }
        }
    }
}
