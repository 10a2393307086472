/*
 * Builder.init creates the single CoreLibrary instance and starts CoreSfr with the same settings
 * and the three fetch flags from the config. It routes CoreSfr's HTTP client and report callback
 * to the application's callback. It then makes CoreSfr's more-info repository the
 * EventDispatcher's listener.
 */
package corelib

import app.service2.ApplicationSettings
import core.sfr.CoreSfr
import core.sfr.CoreSfrCallback
import core.sfr.CoreSfrConfig
import events.EventDispatcher

/** The core library, started once by the application with its settings, configuration and callback. */
class CoreLibrary private constructor(
    val settings: ApplicationSettings,
    val config: CoreLibraryConfig,
    val callback: CoreLibraryCallback
) {
    class Builder {
        private var settings: ApplicationSettings? = null
        private var config = CoreLibraryConfig()
        private var callback: CoreLibraryCallback? = null

        fun settings(settings: ApplicationSettings) = apply { this.settings = settings }

        fun config(config: CoreLibraryConfig) = apply { this.config = config }

        fun callback(callback: CoreLibraryCallback) = apply { this.callback = callback }

        /**
         * settings and callback must be set, or checkNotNull throws IllegalStateException with the
         * given message; config falls back to CoreLibraryConfig's defaults.
         */
        fun init() {
            instance = CoreLibrary(
                checkNotNull(settings) { "ApplicationSettings should be set" },
                config,
                checkNotNull(callback) { "CoreLibraryCallback should be set" }
            )
            // the core library is core.sfr.CoreSfr (CDN sync, user reports) over the same settings and HTTP client; its
            // events go to the application's event manager
            CoreSfr.newBuilder().setSettings(settings!!)
                .setConfig(CoreSfrConfig(config.enableSplashFetching, config.enableCrossRefFetching, config.enableMoreInfoFetching))
                .setCallback(object : CoreSfrCallback {
                    // Both overrides read the builder's callback field on each call instead of
                    // copying it.
                    override fun getOkHttpClient() = callback!!.getHttpClient()
                    override fun reportCallback() = callback!!.getEventManager()
                }).build()
            // Placed after build() so that CoreSfr.getInstance() is read only once CoreSfr has
            // been built.
            EventDispatcher.getInstance().listener = CoreSfr.getInstance().getMoreInfoRepository()
        }
    }

    companion object {
        /**
         * Volatile, so an instance set by init on one thread is seen by others; each init call
         * replaces it.
         */
        @Volatile
        private var instance: CoreLibrary? = null

        @JvmStatic
        fun builder() = Builder()
    }
}
