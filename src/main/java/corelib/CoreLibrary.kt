package corelib

import app.service2.ApplicationSettings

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

        fun init() {
            instance = CoreLibrary(
                checkNotNull(settings) { "ApplicationSettings should be set" },
                config,
                checkNotNull(callback) { "CoreLibraryCallback should be set" }
            )
        }
    }

    companion object {
        @Volatile
        private var instance: CoreLibrary? = null

        @JvmStatic
        fun builder() = Builder()
    }
}
