package com.dalrera.android.services.core.repository

import app.service2.ApplicationSettings
import lock.GroupLockController
import locker.GroupLocker
import logging.LoggerFactory
import services.CoreCallback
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
    open val dalreraServicesCoreCallback: CoreCallback,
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
            // Fails with IllegalStateException until initialize has stored an instance;
            // synchronized so a reader never races a concurrent initialize.
            check(instanceOrNull != null) { "DalreraServicesRepositoryInjector not initialized" }
            return instanceOrNull!!
        }

        /**
         * Gets existing instance of this class if any or null.
         */
        protected val instanceOrNull: ServicesRepositoryInjector?
            get() = currentInstance

        protected fun storeInstance(dalreraServicesRepositoryInjector: ServicesRepositoryInjector) {
            currentInstance = dalreraServicesRepositoryInjector
        }


        /**
         * Initialize this class.
         */
        @Synchronized
        fun initialize(dalreraApplicationSettings: ApplicationSettings, securityTokenCallback: AppCredentials, config: DalreraServicesCoreConfig, callback: CoreCallback) {
            // Only the first call builds an injector; later calls are ignored even if they pass
            // different settings or config.
            if (instanceOrNull == null) {
                val dalreraServicesRepositoryInjector =
                    ServicesRepositoryInjector(
                        dalreraApplicationSettings, securityTokenCallback, callback,
                        config.enableUseApp, config.remoteConfigDefaultsMap
                    )

                // The lifecycle tracker and the database open (ServicesRepositoryInjector.2.kt) join here
                // when the core database builds.
                storeInstance(dalreraServicesRepositoryInjector)
            }
        }


        private fun createJobScheduler(injector: ServicesRepositoryInjector): GroupLockController {
            return GroupLockController(
                context = injector.dalreraApplicationSettings.context,
                repository = injector
            )
        }

        private fun createEventRepository(injector: ServicesRepositoryInjector): EventRepositoryImpl {
            return EventRepositoryImpl(injector.dalreraApplicationSettings, injector, injector.dalreraServicesCoreCallback)
        }
    }

    open val isDebugMode: Boolean
        get() = debugMode

    /**
     * Each lazy uses the default synchronized mode, so a dependency is built at most once even
     * with concurrent first access.
     */
    open val eventRepository: EventRepositoryImpl by lazy { createEventRepository(this) }

    open val jobScheduler: GroupLocker by lazy { createJobScheduler(this) }

}
