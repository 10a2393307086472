/*
 * A single eager instance over AppInstallReferrer: a Builder's init() builds that helper from a
 * context and a callback, and getInstance() and repository().getReferrer() then reach the helper
 * through requireInstance().
 */
package referrer

import android.content.Context
import app.referrer.AppInstallReferrer

/**
 * The application's entry to the install referrer: hands on to [AppInstallReferrer], whose helper
 * reads the store's referrer once, keeps it and reports it; repository().getReferrer() gives the
 * kept referrer url, null when the store gave none.
 */
class InstallReferrerManager private constructor() {

    fun repository(): Repository = Repository()

    class Repository {
        suspend fun getReferrer(): String? = AppInstallReferrer.requireInstance().client.getInstallReferrer().detail
    }

    class Builder {
        private var context: Context? = null
        private var callback: ReferrerCallback? = null

        /**
         * Keeps the application context when there is one, so the helper does not hold on to an
         * activity.
         */
        fun context(context: Context) = apply { this.context = context.applicationContext ?: context }

        fun callback(callback: ReferrerCallback) = apply { this.callback = callback }

        /**
         * Throws IllegalStateException with the given message when the context or the callback was
         * never set.
         */
        fun init() {
            AppInstallReferrer.newBuilder().setContext(checkNotNull(context) { "context is required" })
                .setCallback(checkNotNull(callback) { "callback is required" }).build()
        }
    }

    companion object {
        private val instance = InstallReferrerManager()

        @JvmStatic
        fun builder() = Builder()

        @JvmStatic
        fun getInstance(): InstallReferrerManager = instance.also { AppInstallReferrer.requireInstance() }
    }
}
