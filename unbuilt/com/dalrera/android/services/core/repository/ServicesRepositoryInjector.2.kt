package com.dalrera.android.services.core.repository

import android.app.Application
import app.init.AppSyncManager
import app.init.UseAppReporter
import app.service2.ApplicationSettings
import app.tracking2.AppLifecycleTracker
import coreapi.GroupLocker
import coreapi.StatusNotifier
import deviceinfo.AppInfoProvider
import deviceinfo.DeviceInfoProvider
import deviceinfo.NetworkInfoProvider
import deviceinfo.OsInfoProvider
import lock.GroupLockController
import logging.LoggerFactory
import services.core.setup.DalreraServicesCoreCallback
import services.core.setup.DalreraServicesCoreConfig
import services.core.setup.AppCredentials
import telemetry.appinfo.AppInfoReporter


/** The rest of ServicesRepositoryInjector (src/main/java): the members whose types wait for the core database and sync. */
internal object ServicesRepositoryInjectorRest {
        /**
         * Initialize this class.
         */
        @Synchronized
        fun initialize(dalreraApplicationSettings: ApplicationSettings, securityTokenCallback: AppCredentials, config: DalreraServicesCoreConfig, callback: DalreraServicesCoreCallback, databaseProvider: SunDatabaseProvider?) {
            // Only the first call builds an injector; later calls are ignored even if they pass
            // different settings, config or database provider.
            if (instanceOrNull == null) {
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

                // (the database open moved to ServicesRepositoryInjector.kt)
                storeInstance(dalreraServicesRepositoryInjector)
            }
        }

        private fun createSessionRepository(injector: ServicesRepositoryInjector): IdentityRepository {
            return IdentityRepository(injector.dalreraApplicationSettings, injector)
        }




        private fun createProfileRepository(injector: ServicesRepositoryInjector): AppSyncManager {
            val result = AppSyncManager(injector.dalreraApplicationSettings, injector, injector.securityToken)
            // Creating the profile repository also builds the session and push config
            // repositories, so both report changes to it from then on.
            injector.sessionRepository.setListener(result)
            injector.pushConfigRepository.setListener(result)
            return result
        }

        private fun createDataSourceRepository(injector: ServicesRepositoryInjector): UseAppReporter {
            return UseAppReporter(injector.dalreraApplicationSettings, injector, injector.securityToken, injector.dalreraServicesCoreCallback)
        }

        private fun createConfigStore(injector: ServicesRepositoryInjector): AppInfoReporter {
            val store = AppInfoReporter(injector.dalreraApplicationSettings.context)

            // The config store is wired to the sync repository's settings listener, so creating
            // the config store also creates the sync repository.
            store.addListener(injector.syncRepository.settingsListener)

            return store
        }


        private fun createSyncRepository(injector: ServicesRepositoryInjector): PollStatusRepository {
            return PollStatusRepository(injector.dalreraApplicationSettings, injector, injector.configMap)
        }



}



    open val sessionRepository: IdentityRepository by lazy { createSessionRepository(this) }




    open val profileRepository: AppSyncManager by lazy { createProfileRepository(this) }

    open val dataSourceRepository: UseAppReporter by lazy { createDataSourceRepository(this) }

    open val configStore: StatusNotifier by lazy { createConfigStore(this) }


    open val syncRepository: PollStatusRepository by lazy { createSyncRepository(this) }


    /**
     * Used only when a database provider is supplied, which replaces the default
     * SunDatabaseProvider; every other dependency stays lazy as in the base class.
     */
    private class OverridingInjector(dalreraApplicationSettings: ApplicationSettings, securityToken: AppCredentials, dalreraServicesCoreCallback: DalreraServicesCoreCallback, private val provider: SunDatabaseProvider, debugMode: Boolean, configMap: MutableMap<String, Any?>?) : ServicesRepositoryInjector(dalreraApplicationSettings, securityToken, dalreraServicesCoreCallback, debugMode, configMap) {
        override val databaseProvider: SunDatabaseProvider
            get() = provider
    }
}
