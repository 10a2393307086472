/*
 * Builds and holds one shared alerting object. The Builder collects settings, handler, callbacks
 * and config. Its init() may swap the static adapter factory and then creates the instance through
 * it. Building the instance creates the adapter, may create a default notification channel, and
 * registers activity lifecycle callbacks on the Application. Those callbacks pass alert data from
 * launching intents to the notifier and the adapter, and when the created count is 1 they register
 * the push token and schedule a periodic token worker. Callers reach the object through instance
 * or requireInstance(), which throws until init() has run.
 */
package app.alerting

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.activity.ActivityCounter
import app.alert.push.AlertNotifier
import alertintent.AlertIntents
import app.error.IntentGuard
import app.report.callback.KeyValueUpdateRepository
import app.report.callback.PushRepository
import app.report.callback.ReportCallback
import app.service2.ApplicationSettings
import com.dalrera.android.services.alerting.adapter.DalreraServicesAdapter
import com.dalrera.android.services.alerting.api.AlertHandler
import com.dalrera.android.services.alerting.utils.PushTokenWorker
import org.slf4j.LoggerFactory
import java.util.concurrent.TimeUnit

class Alerting private constructor(
    val settings: ApplicationSettings,
    val adapter: DalreraServicesAdapter,
    val alertingCallback: AlertingComponents?
) {

    /**
     * Lets callers supply the adapter. Builder.init() installs a custom factory into the companion
     * before the instance is built; otherwise defaultFactory is used.
     */
    interface AdapterFactory {
        fun createAdapter(context: Context, alertHandler: AlertHandler?, keyValueUpdateRepository: KeyValueUpdateRepository?, components: AlertingComponents?): DalreraServicesAdapter
    }

    /**
     * How to prepare alerting
     */
    class Builder {

        private var alertHandler: AlertHandler? = null
        private var config: AlertingConfig? = null
        private var settings: ApplicationSettings? = null
        private var alertingCallback: AlertingComponents? = null
        private var adapterConfig: KeyValueUpdateRepository? = null
        /**
         * Optional. When it is null, init() keeps whatever factory the companion already holds.
         */
        private var factory: AdapterFactory? = null

        fun setFactory(factory: AdapterFactory): Builder {
            this.factory = factory
            return this
        }

        fun handler(alertHandler: AlertHandler): Builder {
            this.alertHandler = alertHandler
            return this
        }

        fun callback(alertingCallback: AlertingComponents): Builder {
            this.alertingCallback = alertingCallback
            return this
        }

        fun config(alertingConfig: AlertingConfig): Builder {
            this.config = alertingConfig
            return this
        }

        fun settings(dalreraApplicationSettings: ApplicationSettings): Builder {
            this.settings = dalreraApplicationSettings
            return this
        }

        fun adapterConfig(keyValueUpdateRepository: KeyValueUpdateRepository): Builder {
            this.adapterConfig = keyValueUpdateRepository
            return this
        }

        fun getConfig(): AlertingConfig?  {
            return config
        }

        fun getSettings(): ApplicationSettings? {
            return settings
        }

        fun getAlertHandler(): AlertHandler? {
            return alertHandler
        }

        fun getAdapterConfig(): KeyValueUpdateRepository? {
            return adapterConfig
        }

        fun getAlertingCallback(): AlertingComponents? {
            return alertingCallback
        }

        /**
         * The factory is swapped before createInstance so that the new adapter comes from it, and
         * it stays installed for later init() calls. Only settings is required
         * (IllegalStateException otherwise); every other builder field may stay null. Each call
         * replaces instance, and the new object registers its own lifecycle callbacks.
         */
        fun init() {
            factory?.let {
                Alerting.factory = it
            }
            checkNotNull(settings) { "DalreraApplicationSettings should be set" }
            createInstance(this)
        }
    }

    /**
     * Lazy, so AlertNotifier is built on the first read of repository, such as from the lifecycle
     * callbacks, rather than in the constructor.
     */
    private val repositoryLazy = lazy {
        AlertNotifier(settings)
    }

    val repository: AlertNotifier
        get() = repositoryLazy.value

    companion object {

        /**
         * The local functions are passed as references, so the adapter reads timeProvider and
         * notificationHelper from components each time it calls them. When components is null,
         * both return null.
         */
        private val defaultFactory = object : AdapterFactory {
            override fun createAdapter(context: Context, alertHandler: AlertHandler?, keyValueUpdateRepository: KeyValueUpdateRepository?, components: AlertingComponents?): DalreraServicesAdapter {
                fun getPushRepository(): PushRepository? {
                    return components?.timeProvider
                }
                fun getAlertSettings(): ReportCallback? {
                    return components?.notificationHelper
                }
                return DalreraServicesAdapter(
                    context,
                    alertHandler,
                    keyValueUpdateRepository,
                    ::getPushRepository,
                    ::getAlertSettings,
                )
            }
        }

        /**
         * Static and shared by every instance; only Builder.init() can replace it.
         */
        var factory: AdapterFactory = defaultFactory
            private set

        /**
         * Null until the first successful init(); each later init() overwrites it.
         */
        var instance: Alerting? = null
            private set

        fun builder(): Builder {
            return Builder()
        }

        /**
         * The callback object is passed both to the factory and to the constructor, so the adapter
         * and the instance see the same AlertingComponents.
         */
        private fun createInstance(builder: Builder) {
            builder.getSettings()?.let { settings ->
                instance = Alerting(
                    settings,
                    factory.createAdapter(
                        settings.context,
                        builder.getAlertHandler(),
                        builder.getAdapterConfig(),
                        builder.getAlertingCallback(),
                    ),
                    builder.getAlertingCallback(),
                )
                // Whether the default channel is created depends on config. With no config it is
                // created; with isNotificationPermissionHandled() false it is created; with true
                // it is skipped.
                builder.getConfig()?.let { config ->
                    if (!config.isNotificationPermissionHandled()) {
                        getDefaultNotificationChannelId(settings, builder.getAlertHandler())
                    }
                } ?: run {
                    getDefaultNotificationChannelId(settings, builder.getAlertHandler())
                }
            }
        }

        private fun getDefaultNotificationChannelId(settings: ApplicationSettings, alertHandler: AlertHandler?) {
            // Nothing happens when the handler is null or returns no channel for "channel_def".
            alertHandler?.createNotificationChannel("channel_def")?.let { notificationChannel ->
                val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(settings.context)
                notificationManager.createNotificationChannel(notificationChannel)
            }
        }

        /**
         * Throws IllegalStateException until init() has run with settings.
         */
        fun requireInstance(): Alerting {
            check(instance != null) { "Dalrera Alerting not initialized" }
            return instance!!
        }

        private val LOG = LoggerFactory.getLogger(Alerting::class.java)
    }

    /**
     * Declared above the init block, so it is already built when init registers it. Property
     * initializers run in declaration order, so moving it below init would register an
     * uninitialized value.
     */
    private val lifecycleCallbacks = object : ActivityCounter() {
        private val logger = LoggerFactory.getLogger(Alerting::class.java)

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            super.onActivityCreated(activity, savedInstanceState)
            activity.intent?.let { intent ->
                AlertIntents.fromIntent(intent)?.let { alert ->
                    if (!IntentGuard.isGuarded(intent)) {
                        // A guarded intent skips this callback but still reaches the push id
                        // registration below.
                        repository.notifyCallback(
                            intent.getStringExtra("com.dalrera.services.alerting.ALERT_CALLBACK.source"),
                            intent.getStringExtra("com.dalrera.services.alerting.ALERT_CALLBACK.action"),
                            alert
                        )
                    }
                    if (alert.id!= null) {
                        val id =  alert.id?.let {
                            // Ids prefixed "local_" are not registered. For example, "local_7"
                            // maps to null and is dropped, while "a1b2" is passed to
                            // registerPushId.
                            if (!it.startsWith("local_")) {
                                alert.id
                            } else {
                                null
                            }
                        }

                        id?.let {
                            adapter.registerPushId(it)
                        }
                    }
                }
            }

            // Token registration and scheduling of the worker happen only when getCreatedCount()
            // reports exactly 1 after super has run.
            if (getCreatedCount() == 1) {
                repository.registerToken()

                val workManager = WorkManager.getInstance(settings.context.applicationContext)
                // The worker runs every 30 days, first after a 30-day delay, and needs only a
                // connected network; the other constraint flags are false. The fixed unique name
                // together with UPDATE keeps one scheduled job across launches instead of piling
                // up duplicates.
                val request = PeriodicWorkRequest.Builder(
                    PushTokenWorker::class.java,
                    30, TimeUnit.DAYS)
                    .setInitialDelay(30, TimeUnit.DAYS)
                    .setConstraints(Constraints(NetworkType.CONNECTED, false, false, false))
                    .build()
                workManager.enqueueUniquePeriodicWork(
                    "dalrera_alerting_push_token_worker",
                    ExistingPeriodicWorkPolicy.UPDATE,
                    request
                )
            }
        }

        // Resumes from guarded intents are not counted, so they never make hasResumedActivities()
        // true.
        override fun onActivityResumed(activity: Activity) {
            val intent = activity.intent
            if (intent == null || !IntentGuard.isGuarded(intent)) {
                super.onActivityResumed(activity)
            }
        }
    }

    /**
     * True while the counter holds at least one resumed activity whose intent was not guarded.
     */
    fun hasResumedActivities(): Boolean {
        return lifecycleCallbacks.getResumedCount() > 0
    }

    /**
     * The cast assumes applicationContext is the Application. Registering here ties the callbacks'
     * lifetime to this instance's construction.
     */
    init {
        (settings.context.applicationContext as Application).registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }
}
