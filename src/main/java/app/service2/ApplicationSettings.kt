package app.service2

import android.content.Context
import app.advertising.AdvertisingDataSource
import app.analytics.PushTokenProvider

/**
 * Settings the services libraries share: the application context, the push source and the job id
 * base of their JobIntentServices.
 */
class ApplicationSettings private constructor(
    val context: Context,
    val pushConfiguration: PushConfiguration,
    val jobId: Int
) {

    /**
     * Gives the push source of the platform in use.
     */
    fun interface PushConfiguration {
        fun pushRegistry(): AdvertisingDataSource
    }

    class Builder {
        private var context: Context? = null
        private var pushConfiguration: PushConfiguration? = null

        fun context(context: Context): Builder {
            this.context = context
            return this
        }

        fun xmsInjector(pushConfiguration: PushConfiguration): Builder {
            this.pushConfiguration = pushConfiguration
            return this
        }

        fun build(): ApplicationSettings {
            val ctx = checkNotNull(context) { "context should be set" }
            // Without an injector the push source is Firebase's.
            val push = pushConfiguration ?: PushTokenProvider().let { provider -> PushConfiguration { provider } }
            return ApplicationSettings(ctx.applicationContext, push, JOB_ID)
        }
    }

    companion object {
        private const val JOB_ID = 1000

        fun builder(): Builder = Builder()
    }
}
