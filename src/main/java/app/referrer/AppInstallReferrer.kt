/*
 * Keeps one process-wide holder of an InstallReferrerHelper built from a context and a
 * ConfigProvider. Callers set both on a Builder from newBuilder() and call build(), which checks
 * them and creates the instance; requireInstance() then returns it.
 */
package app.referrer

import android.content.Context
import installreferrer.InstallReferrerHelper

class AppInstallReferrer private constructor(context: Context, callback: ConfigProvider) {
    /**
     * The helper is created once, when the single instance is constructed.
     */
    val client: InstallReferrerHelper = InstallReferrerHelper(context, callback)

    class Builder {

        private var context: Context? = null
        private var callback: ConfigProvider? = null

        fun getContext(): Context? = this.context
        fun getCallback(): ConfigProvider? = this.callback

        fun setContext(context: Context): Builder = apply { this.context = context }
        fun setCallback(callback: ConfigProvider): Builder = apply { this.callback = callback }

        // Returns nothing; fetch the result through requireInstance(). A missing value throws
        // IllegalStateException before any instance is made.
        fun build() {
            checkNotNull(getContext()) { "AppInstallReferrer.Builder - Context must not be null" }
            checkNotNull(getCallback()) { "AppInstallReferrer.Builder - InstallReferrerCallback must not be null" }
            AppInstallReferrer.createInstance(this)
        }

    }

    companion object {

        private var _instance: AppInstallReferrer? = null

        // An existing instance is kept; only the first build creates one.
        private fun createInstance(builder: Builder) {
            _instance = _instance?:
                    AppInstallReferrer(
                        builder.getContext()!!,
                        builder.getCallback()!!,
                    )
        }

        /**
         * Throws IllegalStateException until build() has succeeded once.
         */
        fun requireInstance(): AppInstallReferrer {
            return checkNotNull(_instance) { "AppInstallReferrer not initialized" }
        }

        fun newBuilder() = Builder()

    }
}
