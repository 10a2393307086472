/*
 * Acts as the process-wide container for the services core: initialize builds a single injector,
 * and getInstance returns it afterwards. Each dependency is a lazy property built by a companion
 * factory that receives the injector, so factories reach each other through it. Building one
 * dependency can therefore build others, and several factories also wire listeners between the
 * objects they create. Passing a database provider to initialize selects OverridingInjector, which
 * returns that provider instead of building its own.
 */
package com.dalrera.android.services.core.repository

import android.app.Application
import app.init.AppSyncManager
import app.init.UseAppReporter
import app.service2.ApplicationSettings
import app.tracking2.AppLifecycleTracker
import services.core.status.StatusNotifier
import telemetry.appinfo.AppInfoReporter
import deviceinfo.AppInfoProvider
import deviceinfo.DeviceInfoProvider
import deviceinfo.NetworkInfoProvider
import deviceinfo.OsInfoProvider
import lock.GroupLockController
import locker.GroupLocker
import logging.LoggerFactory
import services.core.setup.DalreraServicesCoreCallback
import services.core.setup.DalreraServicesCoreConfig
import services.core.setup.AppCredentials

/**
 * Holds the repositories and providers used by the services core.
 *
 *<div>
 *<span>Each dependency is created once.</span>
 *<span>Each dependency is created lazily, on first access.</span>
 *</div>
 */
@Suppress("MemberVisibilityCanBePrivate")
open class ServicesRepositoryInjector protected constructor(
    private val dalreraApplicationSettings: ApplicationSettings,
    val securityToken: AppCredentials,
    open val dalreraServicesCoreCallback: DalreraServicesCoreCallback,
    private val debugMode: Boolean,
    open val configMap: Map<out Any?, Any?>?
) {
    companion object {
        private val logger = LoggerFactory.getLogger(ServicesRepositoryInjector::class.java)

        /**
         * Instance of current class active within the current process.
         */
        private var currentInstance: ServicesRepositoryInjector? = null

        /**
         * Get an instance of this [ServicesRepositoryInjector].
         *
         * @throws IllegalStateException if [initialize] was not called yet.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): ServicesRepositoryInjector {
            // Both this method and initialize synchronize on the companion, so a caller here waits
            // for an initialize in progress and then sees the stored instance.
            check(instanceOrNull != null) { "DalreraServicesRepositoryInjector not initialized" }
            return instanceOrNull!!
        }

        /**
         * Gets existing instance of this class if any or null.
         */
        protected val instanceOrNull: ServicesRepositoryInjector?
            get() = currentInstance

        /**
         * Called here only from initialize, once the new injector is set up.
         */
        protected fun storeInstance(dalreraServicesRepositoryInjector: ServicesRepositoryInjector) {
            currentInstance = dalreraServicesRepositoryInjector
        }


        /**
         * Initialize this class.
         */
        @Synchronized
        fun initialize(dalreraApplicationSettings: ApplicationSettings, securityTokenCallback: AppCredentials, config: DalreraServicesCoreConfig, callback: DalreraServicesCoreCallback, databaseProvider: SunDatabaseProvider? = null) {
            // Only the first call builds an injector; later calls are ignored even if they pass
            // different settings or config.
            if (instanceOrNull == null) {
                // Constructor arguments go settings, credentials, callback, then the provider for
                // OverridingInjector, then the debug flag (taken from config.enableUseApp) and the
                // remote config defaults map.
                val dalreraServicesRepositoryInjector =
                    if (databaseProvider != null) OverridingInjector(
                        dalreraApplicationSettings, securityTokenCallback, callback, databaseProvider,
                        config.enableUseApp, config.remoteConfigDefaultsMap
                    )
                    else ServicesRepositoryInjector(
                        dalreraApplicationSettings, securityTokenCallback, callback,
                        config.enableUseApp, config.remoteConfigDefaultsMap
                    )

                (dalreraApplicationSettings.context.applicationContext as Application).registerActivityLifecycleCallbacks(AppLifecycleTracker(dalreraApplicationSettings, dalreraServicesRepositoryInjector))

                // Opening the database is queued, so initialize returns without waiting. The task
                // uses the injector directly, so it does not depend on storeInstance having run.
                dalreraApplicationSettings.executors.diskIO().execute {
                    openDatabase(dalreraServicesRepositoryInjector)
                }

                // Stored last, so getInstance, blocked on the same lock, only sees a fully set-up
                // injector.
                storeInstance(dalreraServicesRepositoryInjector)
            }
        }


        /**
         * Opens the [SunDatabase] in the background.
         */
        private fun openDatabase(dalreraServicesRepositoryInjector: ServicesRepositoryInjector) {
            // Reading databaseProvider and calling getDatabase opens the database ahead of first
            // use; the returned database is discarded.
            dalreraServicesRepositoryInjector.databaseProvider.getDatabase()
        }

        private fun createDatabaseProvider(injector: ServicesRepositoryInjector): SunDatabaseProvider {
            return SunDatabaseProvider(injector.dalreraApplicationSettings)
        }

        private fun createNetworkInfoProvider(injector: ServicesRepositoryInjector): NetworkInfoProvider {
            return NetworkInfoProvider(injector.dalreraApplicationSettings.context, injector.dalreraServicesCoreCallback)
        }
        private fun createDeviceInfoProvider(injector: ServicesRepositoryInjector): OsInfoProvider {
            return OsInfoProvider(injector.dalreraApplicationSettings.context)
        }
        private fun createPushConfigRepository(injector: ServicesRepositoryInjector): PushConfigRepository {
            val result = PushConfigRepository(injector.dalreraApplicationSettings, injector)
            // Building the push repository also builds fileStore, if it is not built yet, and
            // registers the repository with it.
            injector.fileStore.setRepository(result)
            return result
        }
        private fun createFileStore(injector: ServicesRepositoryInjector): AppInfoProvider {
            return AppInfoProvider(injector.dalreraApplicationSettings.context)
        }
        private fun createTokenManager(injector: ServicesRepositoryInjector): DeviceInfoProvider {
            return DeviceInfoProvider(injector.dalreraApplicationSettings.context, injector, injector.dalreraServicesCoreCallback)
        }
        private fun createNotificationRepository(injector: ServicesRepositoryInjector): GoogleAdIdRepository {
            return GoogleAdIdRepository(injector.dalreraApplicationSettings, injector)
        }

        private fun createJobScheduler(injector: ServicesRepositoryInjector): GroupLockController {
            return GroupLockController(
                context = injector.dalreraApplicationSettings.context,
                repository = injector
            )
        }

        private fun createSessionRepository(injector: ServicesRepositoryInjector): IdentityRepository {
            return IdentityRepository(injector.dalreraApplicationSettings, injector)
        }

        private fun createProfileRepository(injector: ServicesRepositoryInjector): AppSyncManager {
            val result = AppSyncManager(injector.dalreraApplicationSettings, injector, injector.securityToken)
            // Building the profile repository forces sessionRepository and pushConfigRepository,
            // and through it fileStore, then makes the profile repository their listener. The push
            // repository holds one listener, so this replaces any set earlier.
            injector.sessionRepository.setListener(result)
            injector.pushConfigRepository.setListener(result)
            return result
        }

        private fun createDataSourceRepository(injector: ServicesRepositoryInjector): UseAppReporter {
            return UseAppReporter(injector.dalreraApplicationSettings, injector, injector.securityToken, injector.dalreraServicesCoreCallback)
        }

        private fun createConfigStore(injector: ServicesRepositoryInjector): AppInfoReporter {
            val store = AppInfoReporter(injector.dalreraApplicationSettings.context)

            // Building the config store forces syncRepository so that its settings listener can be
            // added.
            store.addListener(injector.syncRepository.settingsListener)

            return store
        }

        private fun createSyncRepository(injector: ServicesRepositoryInjector): PollStatusRepository {
            @Suppress("UNCHECKED_CAST")
            return PollStatusRepository(injector.dalreraApplicationSettings, injector, injector.configMap as Map<String, String>?)
        }

        private fun createEventRepository(injector: ServicesRepositoryInjector): EventRepositoryImpl {
            return EventRepositoryImpl(injector.dalreraApplicationSettings, injector, injector.dalreraServicesCoreCallback)
        }
    }

    /**
     * Returns the flag passed to the constructor; subclasses may override it.
     */
    open val isDebugMode: Boolean
        get() = debugMode

    /**
     * Kotlin's lazy defaults to synchronized mode, so each of these properties is built once even
     * when first read from several threads, and later reads return the same object.
     */
    open val eventRepository: EventRepositoryImpl by lazy { createEventRepository(this) }

    open val jobScheduler: GroupLocker by lazy { createJobScheduler(this) }

    /**
     * OverridingInjector replaces this getter, so in that case this lazy block never runs.
     */
    open val databaseProvider: SunDatabaseProvider by lazy { createDatabaseProvider(this) }

    internal open val tokenManager: DeviceInfoProvider by lazy { createTokenManager(this) }

    open val notificationRepository: GoogleAdIdRepository by lazy { createNotificationRepository(this) }

    internal open val analyticsManager: NetworkInfoProvider by lazy { createNetworkInfoProvider(this) }

    internal open val deviceInfoProvider: OsInfoProvider by lazy { createDeviceInfoProvider(this) }

    open val pushConfigRepository: PushConfigRepository by lazy { createPushConfigRepository(this) }

    internal open val fileStore: AppInfoProvider by lazy { createFileStore(this) }

    open val sessionRepository: IdentityRepository by lazy { createSessionRepository(this) }

    open val profileRepository: AppSyncManager by lazy { createProfileRepository(this) }

    open val dataSourceRepository: UseAppReporter by lazy { createDataSourceRepository(this) }

    /**
     * Declared as StatusNotifier but built by createConfigStore as an AppInfoReporter.
     */
    open val configStore: StatusNotifier by lazy { createConfigStore(this) }

    open val syncRepository: PollStatusRepository by lazy { createSyncRepository(this) }


    /**
     * Used when initialize receives a database provider. Only databaseProvider differs from the
     * base class. The other dependencies are still built lazily by the shared factories, which
     * reach the supplied provider through the injector.
     */
    private class OverridingInjector(dalreraApplicationSettings: ApplicationSettings, securityToken: AppCredentials, dalreraServicesCoreCallback: DalreraServicesCoreCallback, private val provider: SunDatabaseProvider, debugMode: Boolean, configMap: Map<out Any?, Any?>?) : ServicesRepositoryInjector(dalreraApplicationSettings, securityToken, dalreraServicesCoreCallback, debugMode, configMap) {
        override val databaseProvider: SunDatabaseProvider
            get() = provider
    }
}
