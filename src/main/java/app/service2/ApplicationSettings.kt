package app.service2

import android.content.Context
import app.advertising.AdvertisingDataSource
import app.xms.XmsInjector
import app.xms.XmsInjectorConfig
import executors.AppExecutors
import executors.DefaultAppExecutors

/**
 * What the services the application starts share: its context, its executors, the splash duration,
 * the push source and the job id base of their JobIntentServices. Built once in the application's
 * onCreate.
 */
class ApplicationSettings private constructor(
    @JvmField val context: Context,
    @JvmField val executors: AppExecutors,
    val splashDuration: Long,
    val pushConfiguration: PushConfiguration,
    val jobId: Int
) {

    /** Where the core services (app registration, realtime tags) are: the address the settings file gives. */
    val sunConf: com.dalrera.android.services.common.api.data.SunConf by lazy {
        com.dalrera.android.services.common.api.data.SunConf.Other(app.config.UrlConfig.getBaseUrl(18))
    }

    /** The core services' database is ciphered, with a key made once and kept in the app's store. */
    @JvmField val plainDatabase = false
    @JvmField val secureStorage = true

    /** The platform's advertising id source: the XMS injector of the push configuration (the application's, else the default one). */
    val advertisingInfoProvider: app.advertising.AdvertisingInfoProvider
        get() = (pushConfiguration as app.xms.XmsInjector).userCredentialsProvider

    /** The pop-ups' group locks (polls, in-app messages, privacy consent), those of the core services. */
    val groupLocker: locker.GroupLocker
        get() = com.dalrera.android.services.core.repository.ServicesRepositoryInjector.getInstance().jobScheduler

    /**
     * Gives the push source of the platform in use.
     */
    fun interface PushConfiguration {
        fun pushRegistry(): AdvertisingDataSource
    }

    class Builder {
        private var context: Context? = null
        private var executors: AppExecutors? = null
        private var splashDuration = 0L
        private var pushConfiguration: PushConfiguration? = null

        fun context(context: Context) = apply { this.context = context.applicationContext ?: context }

        fun executors(executors: AppExecutors) = apply { this.executors = executors }

        fun splashDuration(millis: Long) = apply { splashDuration = millis }

        fun xmsInjector(pushConfiguration: PushConfiguration) = apply { this.pushConfiguration = pushConfiguration }

        fun build(): ApplicationSettings {
            // Without an injector, one as the application builds it (its push source is Firebase's).
            val push = pushConfiguration ?: XmsInjector(checkNotNull(context) { "context is required" }, XmsInjectorConfig(XmsInjectorConfig.PlatformPolicy.FORCE_GMS))
            return ApplicationSettings(
                checkNotNull(context) { "context is required" },
                executors ?: DefaultAppExecutors(),
                splashDuration,
                push,
                JOB_ID
            )
        }
    }

    companion object {
        private const val JOB_ID = 1000

        @JvmStatic
        fun builder() = Builder()
    }
}
