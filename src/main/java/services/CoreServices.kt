/*
 * The Builder collects the four parts. init() checks them, publishes the instance and then builds
 * DalreraServices from the same values. getInstance() throws until init() has run, and calling
 * init() again replaces the instance and builds the services again.
 */
package services

import app.service2.ApplicationSettings
import services.core.setup.AppCredentials
import services.core.setup.DalreraServices
import services.core.setup.DalreraServicesCoreCallback
import services.core.setup.DalreraServicesCoreConfig

/**
 * The application's entry to the core services: hands its settings, credentials, remote-config
 * defaults and callback on to [DalreraServices], and keeps them for the setup config's readers.
 */
class CoreServices private constructor(
    val settings: ApplicationSettings,
    val credentials: AppCredentials,
    val config: CoreConfig,
    val callback: DalreraServicesCoreCallback
) {
    /** The default of a remote-config key, as the application gave it. */
    fun configValue(key: String): String? = config.strings[key]

    class Builder {
        private var settings: ApplicationSettings? = null
        private var credentials: AppCredentials? = null
        private var config: CoreConfig? = null
        private var callback: DalreraServicesCoreCallback? = null

        fun settings(settings: ApplicationSettings) = apply { this.settings = settings }
        fun credentials(credentials: AppCredentials) = apply { this.credentials = credentials }
        fun config(config: CoreConfig) = apply { this.config = config }
        fun callback(callback: DalreraServicesCoreCallback) = apply { this.callback = callback }

        /**
         * This throws IllegalStateException naming the first missing part among settings,
         * credentials and callback. A missing config falls back to an empty CoreConfig.
         */
        fun init() {
            instance = CoreServices(
                checkNotNull(settings) { "ApplicationSettings should be set" },
                checkNotNull(credentials) { "AppCredentials should be set" },
                config ?: CoreConfig(),
                checkNotNull(callback) { "DalreraServicesCoreCallback should be set" }
            )
            // The instance is published before DalreraServices is built, so getInstance() called
            // during that build already returns these values.
            instance!!.let {
                DalreraServices.createBuilder().setSettings(it.settings).setSecurityTokenCallback(it.credentials)
                    .setConfig(DalreraServicesCoreConfig(remoteConfigDefaultsMap = it.config.strings)).setCallback(it.callback).build()
            }
        }
    }

    companion object {
        /**
         * Volatile makes the instance set by the initialising thread visible to threads that call
         * getInstance() later.
         */
        @Volatile
        private var instance: CoreServices? = null

        fun builder() = Builder()

        fun getInstance(): CoreServices = instance ?: throw IllegalStateException("CoreServices not initialized")
    }
}
