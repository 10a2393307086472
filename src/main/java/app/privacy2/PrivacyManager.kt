/*
 * Keeps one process-wide PrivacyManager that is configured through its Builder. Call newBuilder,
 * set all three inputs, then call build; build checks them and stores the manager in the
 * companion, and requireInstance hands it back. Calling requireInstance before a successful build
 * throws. The PrivacyService is created only when privacyService is first read, and the three flag
 * properties read directly from PrivacyConfig.
 */
package app.privacy2

import app.service2.ApplicationSettings
import privacy.consent.PrivacyConsentRepository
import privacy.PrivacyServiceCallback
import app.privacy4.PrivacyService

/**
 * The constructor is private, so createInstance is the only code path that makes a manager.
 */
class PrivacyManager private constructor(
    val applicationSettings: ApplicationSettings,
    private val privacyConfig: PrivacyConfig,
    val privacyCallback: PrivacyServiceCallback
) {

    /**
     * Kotlin's default lazy is synchronized, so each manager builds its repository at most once,
     * even when first accessed from several threads.
     */
    private val lazyController: Lazy<PrivacyService> = lazy { createController() }

    private fun createController(): PrivacyService =
        PrivacyConsentRepository(applicationSettings, privacyConfig, privacyCallback)

    val isCancelConsentAllowed: Boolean
        get() = privacyConfig.allowCancelConsentRequest

    @Suppress("unused")
    val privacyService: PrivacyService
        get() = lazyController.value

    val isOptInRequested: Boolean
        get() = privacyConfig.requestOptInConsents

    val isOptOutRequested: Boolean
        get() = privacyConfig.requestOptOutConsents

    /**
     * Mutable and unchecked until build. Each setter returns the same builder so calls can be
     * chained, and calling a setter again replaces the earlier value.
     */
    class Builder {

        private var applicationSettings: ApplicationSettings? = null
        private var privacyConfig: PrivacyConfig? = null
        private var privacyCallback: PrivacyServiceCallback? = null

        fun getApplicationSettings(): ApplicationSettings? = applicationSettings

        fun getPrivacyCallback(): PrivacyServiceCallback? = privacyCallback

        fun getPrivacyConfig(): PrivacyConfig? = privacyConfig

        fun setApplicationSettings(applicationSettings: ApplicationSettings): Builder {
            this.applicationSettings = applicationSettings
            return this
        }

        fun setPrivacyCallback(privacyCallback: PrivacyServiceCallback): Builder {
            this.privacyCallback = privacyCallback
            return this
        }

        fun setPrivacyConfig(privacyConfig: PrivacyConfig): Builder {
            this.privacyConfig = privacyConfig
            return this
        }

        /**
         * Returns nothing, so callers reach the result through requireInstance. Each successful
         * call replaces any earlier instance.
         */
        fun build() {
            createInstance(this)
        }
    }

    companion object {

        /**
         * Stays null until the first successful build, and every later build overwrites it.
         */
        private var instance: PrivacyManager? = null

        @Suppress("unused")
        fun requireInstance(): PrivacyManager =
            instance ?: throw IllegalStateException("DalreraPrivacy not initialized")

        /**
         * Checks settings first, then config, then callback, and throws at the first missing one.
         * Because the assignment comes last, a failed build leaves any earlier instance in place.
         */
        private fun createInstance(builder: Builder) {
            val applicationSettingsLet = builder.getApplicationSettings() ?: throw IllegalStateException("DalreraApplicationSettings should be set")
            val privacyConfigLet = builder.getPrivacyConfig() ?: throw IllegalStateException("DalreraPrivacy.Builder - PrivacyConfig must not be null")
            val privacyCallbackLet = builder.getPrivacyCallback() ?: throw IllegalStateException("DalreraPrivacy.Builder - PrivacyCallback must not be null")

            instance = PrivacyManager(applicationSettingsLet, privacyConfigLet, privacyCallbackLet)
        }

        /**
         * Each call returns a new, empty builder, so settings never carry over from one build to
         * another.
         */
        fun newBuilder(): Builder = Builder()
    }

}
