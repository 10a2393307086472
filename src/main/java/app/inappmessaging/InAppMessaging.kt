/*
 * Keeps one process-wide in-app messaging object, created by a Builder once settings, config and
 * attribute source are all set. Creating it registers activity lifecycle callbacks on the
 * application, and these drive the lazily created controller: the first started activity in the
 * main process reports the app coming to the foreground, and every stopped activity is reported.
 * The controller gets a delegating source that forwards each call to the Builder's source.
 * requireInstance fails until build has run.
 */
package app.inappmessaging

import android.app.Activity
import android.app.Application
import app.activity.ActivityCounter
import app.error.ProcessHelper
import app.welbevia.InAppController
import app.welbevia.convert.InAppMessageController
import inappdata.InAppAttributeSource
import inappdata.InAppConfig
import services.api.EventManager
import services.api.SessionManager
import app.service2.ApplicationSettings
import org.slf4j.LoggerFactory
import okhttp3.OkHttpClient

@Suppress("unused")
class InAppMessaging(
    private val settings: ApplicationSettings,
    private val config: InAppConfig,
    private val callback: InAppAttributeSource
) {

    companion object {

        private val LOG = LoggerFactory.getLogger(InAppMessaging::class.java)

        private var instance: InAppMessaging? = null

        fun newBuilder(): Builder = Builder()

        fun requireInstance(): InAppMessaging = instance ?: throw IllegalStateException("DalreraInAppMessaging not initialized")

        /**
         * Synchronized so that concurrent build calls create at most one object; once an instance
         * exists, later builders' values are ignored and the first object is kept.
         */
        @Synchronized
        private fun setUpInstance(builder: Builder) {
            var inAppMessaging = instance

            if (inAppMessaging == null) {
                inAppMessaging = InAppMessaging(builder.applicationSettings!!, builder.config!!, builder.callback!!)
                instance = inAppMessaging
            }

            instance = inAppMessaging
        }
    }

    class Builder {

        var applicationSettings: ApplicationSettings? = null
            private set

        var config: InAppConfig? = null
            private set

        var callback: InAppAttributeSource? = null
            private set

        fun setApplicationSettings(dalreraApplicationSettings: ApplicationSettings): Builder {
            this.applicationSettings = dalreraApplicationSettings
            return this
        }

        fun setCallback(callback: InAppAttributeSource): Builder {
            this.callback = callback
            return this
        }

        fun setConfig(config : InAppConfig): Builder {
            this.config = config
            return this
        }

        /**
         * Fails with IllegalStateException naming the first unset field, checked in the order
         * settings, config, callback; nothing is created unless all three pass.
         */
        fun build() {
            checkNotNull(applicationSettings) { "DalreraApplicationSettings should be set" }
            checkNotNull(config) { "DalreraInAppMessaging.build - WelbeViaDataServiceConfig must not be null" }
            checkNotNull(callback) { "DalreraInAppMessaging.build - WelbeViaDataServiceCallback must not be null" }
            setUpInstance(this)
        }
    }

    private val activityCallbacks: ActivityCounter = object : ActivityCounter() {

        override fun onActivityStarted(activity: Activity) {
            super.onActivityStarted(activity)
            // The super call runs before the count is read. Only a count of exactly 1 counts as
            // coming to the foreground, so starting a second activity does not report it again.
            if (getStartedCount() == 1) {
                // first started activity: the application has come to the foreground
                if (ProcessHelper.isMainProcess(activity.applicationContext)) {
                    controller.onAppForeground()
                }
            }
        }

        override fun onActivityStopped(activity: Activity) {
            super.onActivityStopped(activity)
            // Reported on every stop, not only the last one; this call or the foreground call
            // above may be what first creates the lazy controller.
            controller.onActivityStopped()
        }

    }

    /**
     * Property initializers and init blocks run in declaration order, so activityCallbacks must
     * stay above this block or null would be registered; the cast throws if the application
     * context is not an Application.
     */
    init {
        (settings.context.applicationContext as Application).registerActivityLifecycleCallbacks(activityCallbacks)
    }

    /**
     * Built on first access with Kotlin's default synchronized lazy mode, after construction has
     * finished, so the delegating source refers to a fully built object.
     */
    val controller: InAppController by lazy {
        val localCallback = DelegatingCallback(this)
        InAppMessageController(settings, config, localCallback)
    }

    /**
     * Looks up the outer object's callback on every call and returns its result unchanged.
     */
    private class DelegatingCallback(private val inAppMessaging: InAppMessaging) : InAppAttributeSource {

        override fun getEventManager(): EventManager {
            return inAppMessaging.callback.getEventManager()
        }

        override fun getHttpClient(): OkHttpClient {
            return inAppMessaging.callback.getHttpClient()
        }

        override fun getSessionManager(): SessionManager {
            return inAppMessaging.callback.getSessionManager()
        }

        override suspend fun getAttribute(key: String): String? {
            return inAppMessaging.callback.getAttribute(key)
        }

        override suspend fun getNumericAttribute(): String? {
            return inAppMessaging.callback.getNumericAttribute()
        }

        override suspend fun getDateAttribute(): String? {
            return inAppMessaging.callback.getDateAttribute()
        }

    }

}
