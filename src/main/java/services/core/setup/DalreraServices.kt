package services.core.setup

import app.service2.ApplicationSettings
import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.services.core.repository.ServicesRepositoryInjector
import com.dalrera.android.services.core.repository.SunDatabaseProvider
import org.slf4j.LoggerFactory

/**
 * Entry point for the services module; callers obtain a Builder, set the required parts, then call
 * build to initialize.
 */
abstract class DalreraServices {

    companion object {

        /**
         * Logger for this class; setup and error reporting below never use it.
         */
        private val log = LoggerFactory.getLogger(DalreraServices::class.java)

        /**
         * Create an [DalreraServices.Builder] instance
         * @return an instance of [DalreraServices.Builder]
         */
        fun createBuilder(): Builder {
            // Every call returns a fresh builder, so no state is shared between setups.
            return Builder()
        }


        /**
         * Initialize all services by injecting the provided [ApplicationSettings] instance to internal services
         * @param builder the parameters to setup internal services
         * @param repository the repository to use to initialize internal services
         */
        private fun setupServices(
                builder: Builder,
                repository: SunDatabaseProvider?
        ) {
            // Setup core
            ServicesRepositoryInjector.initialize(
                    builder.settings!!,
                    builder.securityTokenCallback!!,
                    builder.config!!,
                    builder.callback!!,
                    repository)
        }

        /**
         * Report internal exceptions to Analytics
         * @param dalreraServicesBuilder the builder to use
         * @param e the exception throwed
         */
        private fun reportError(dalreraServicesBuilder: DalreraServices.Builder, e: Throwable) {
            // Errors are sent as an error-typed event with fixed values 3 and -99, and the
            // exception itself is added to the key-value store; the key is null when settings or
            // its context is null.
            Analytics.tracker().onEvent(
                    Event.newBuilder()
                        .typeError()
                        .key(dalreraServicesBuilder.settings?.context?.getString(R.string.sc_an_key_expl_bool_sdk_info_stat))
                        .valueError(3, -99)
                        .addToKvStore(e)
                        .build())
        }
    }

    /**
     * User identity enum used to identify an user with different level of credentials
     */
    enum class UserIdentity {
        /** When there is no credential for user identification */
        ANONYMOUS,
        /**When credentials are identifying user */
        IDENTIFIED
    }

    /**
     * DalreraServices builder
     *
     * Use it to build [DalreraServices] module.
     */
    class Builder {
        /** Application settings required for some part of the services */
        var settings: ApplicationSettings? = null
            /**
             * Setters are private so the fields can only be filled through the fluent set methods,
             * each of which returns this for chaining.
             */
            private set
        /** Callback to get the security token */
        var securityTokenCallback: AppCredentials? = null
            private set
        /** Configuration params */
        var config: DalreraServicesCoreConfig? = null
            private set
        /** Core services callback */
        var callback: DalreraServicesCoreCallback? = null
            private set

        /** Database provider for services that uses database */
        private var repository: SunDatabaseProvider? = null

        /**
         * Set **required** [ApplicationSettings] object on builder
         *
         * @param settings the [ApplicationSettings] object to set
         */
        fun setSettings(settings: ApplicationSettings): Builder {
            this.settings = settings
            return this
        }

        /**
         * Set **required** [DalreraServicesCoreCallback] object on builder
         *
         * @param callback the [DalreraServicesCoreCallback] object to set
         */
        fun setCallback(callback: DalreraServicesCoreCallback): Builder {
            this.callback = callback
            return this
        }

        /**
         * Set **required** [DalreraServicesCoreConfig] object to configure internal services
         *
         * @param config the [DalreraServicesCoreConfig]  object to set
         */
        fun setConfig(config: DalreraServicesCoreConfig): Builder {
            this.config = config
            return this
        }


        /**
         * Sets the callback that will provide the security token
         *
         * @param securityTokenCallback the [AppCredentials] callback that provide this token
         */
        fun setSecurityTokenCallback(securityTokenCallback: AppCredentials): Builder {
            this.securityTokenCallback = securityTokenCallback
            return this
        }

        /**
         * Build the builder to create DalreraServices module
         *
         * **WARNING:** you need to have set all **required** parameters before calling this
         */
        fun build() {
            // Each required field is checked in declaration order, so only the first missing one
            // is reported even when several are unset.
            if (settings == null) throw IllegalStateException("DalreraApplicationSettings should be set")
            // The four checks run before setupServices, which relies on them to make its !!
            // dereferences of settings, securityTokenCallback, config and callback safe.
            if (securityTokenCallback == null) throw IllegalStateException("SecurityTokenCallback token should be set")
            if (config == null) throw IllegalStateException("DalreraServicesCoreConfig token should be set")
            if (callback == null) throw IllegalStateException("DalreraServicesCoreCallback token should be set")

            // repository has no setter on this builder, so it is always passed as null here.
            setupServices(this, repository)
        }
    }
}
