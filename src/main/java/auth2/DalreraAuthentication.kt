/*
 * Keeps one process-wide instance built from a CasAuthContext and a ContentSource. The nested
 * Builder collects both values, and build() checks them before replacing the stored instance in
 * the companion, so callers go newBuilder(), then setConfig/setCallback, then build(), and only
 * after that requireInstance(). The instance creates its AuthRemoteSource lazily from its own
 * config and callback the first time casClient is read.
 */
package auth2

import app.auth.CasAuthContext
import app.auth.ContentSource
import authentication.AuthRemoteSource
import authentication.AuthenticationManager
import org.slf4j.LoggerFactory

/**
 * Main entry point to Authentication library.
 * Provides factory method to create and instantiate the main instance or retrieve current one
 */
class DalreraAuthentication private constructor(
    val authenticationConfig: CasAuthContext,
    val callback: ContentSource
) {


    /**
     * Main Builder which must be used to instantiate the instance
     */
    class Builder internal constructor() {

        /**
         * Written only through setConfig; if it is still null, build() fails with
         * IllegalStateException from error().
         */
        var config: CasAuthContext? = null
            private set
        var callback: ContentSource? = null
            private set

        /**
         * Returns the same builder so setters chain, e.g.
         * newBuilder().setConfig(c).setCallback(cb).build().
         */
        fun setCallback(callback: ContentSource): Builder {
            this.callback = callback
            return this
        }

        fun setConfig(config: CasAuthContext): Builder {
            this.config = config
            return this
        }

        /**
         * Returns Unit, so callers fetch the result with requireInstance(); every successful call
         * replaces any earlier instance.
         */
        fun build() {
            val authConfig = this.config ?: error("DalreraAuthentication.Builder - authenticationConfig must not be null")

            this.callback ?: error("DalreraAuthentication.Builder - authenticationCallback must not be null")

            // A null casAuthConfig or null casVersion skips the extra checks, and so does any
            // version string not listed, such as "2"; for "3.1", a null casHost or appId throws
            // IllegalArgumentException.
            when (authConfig.casAuthConfig?.casVersion) {
                null -> {
                }

                // CAS v3 requires both secret credentials
                "3", "3.1", "3.2" -> {
                    config?.casAuthConfig?.casHost ?: throw IllegalArgumentException("DalreraAuthentication.Builder - Secret login is needed for Cas v3")
                    config?.casAuthConfig?.appId ?: throw IllegalArgumentException("DalreraAuthentication.Builder - Secret pwd is needed for Cas v3")
                }
            }
            // Runs only after both fields were checked non-null, which the !! reads in
            // initializeInstance depend on.
            initializeInstance(this)
        }
    }

    companion object {

        private val LOG = LoggerFactory.getLogger(DalreraAuthentication::class.java)

        /**
         * Retrieves current instance or thrown exception if none available
         */
        fun requireInstance(): DalreraAuthentication {
            // Throws until build() has completed at least once.
            return instance ?: throw IllegalStateException("DalreraAuthentication not initialized")
        }

        /**
         * Returns a new builder to build an [DalreraAuthentication] instance
         * Use [Builder.build] to create instance
         */
        fun newBuilder(): Builder {
            return Builder()
        }

        /**
         * Written only by initializeInstance while holding the companion lock; requireInstance
         * reads it without that lock.
         */
        private var instance: DalreraAuthentication? = null

        @Synchronized
        private fun initializeInstance(builder: Builder) {

            val config = builder.config!!
            val callback = builder.callback!!

            instance = DalreraAuthentication(
                config, callback
            )
        }
    }


    private fun createCasClient(authentication: DalreraAuthentication): AuthRemoteSource {
        return AuthRemoteSource(authentication.authenticationConfig, authentication.callback)
    }

    private fun createCasV3Client(authentication: DalreraAuthentication): AuthenticationManager {
        return AuthenticationManager(authentication.authenticationConfig, authentication.callback)
    }


    /**
     * Built on first access and then reused; Kotlin's default lazy mode synchronizes that first
     * creation.
     */
    val casClient: AuthRemoteSource by lazy {
        createCasClient(this)
    }

    private val casV3Client: AuthenticationManager by lazy {
        createCasV3Client(this)
    }

}
