/*
 * Sends a usage report in two stages: a background task builds the request from device and
 * application data, then, once that finishes and the user counts as identified, a UseAppTask posts
 * it on the io executor. The Retrofit instance it uses is created on first need, with a base URL
 * picked from the configured environment and the caller's HTTP client.
 */
package app.init

import app.service2.ApplicationSettings
import app.strings.StringTable
import com.dalrera.android.services.common.api.data.SunConf
import com.dalrera.android.services.core.internal.data.use.UseAppRequest
import com.dalrera.android.services.core.repository.ServicesRepositoryInjector
import org.slf4j.LoggerFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import services.core.setup.AppCredentials
import services.core.setup.DalreraServicesCoreCallback
import services.core.setup.DalreraServices
import java.util.concurrent.FutureTask

class UseAppReporter(private val settings: ApplicationSettings,
                               private val repositoryInjector: ServicesRepositoryInjector,
                               private val securityToken: AppCredentials,
                               private val callback: DalreraServicesCoreCallback) {

    /**
     * Built only on first access, which happens inside done() on the background executor; Kotlin's
     * default lazy is synchronized, so overlapping reports still create a single Retrofit.
     */
    private val retrofitLazy: Lazy<Retrofit> = lazy { createRetrofit(this) }
    private val retrofit: Retrofit by retrofitLazy

    fun reportUse() {
        settings.executors.background()

                .execute(object : FutureTask<UseAppRequest>(UseAppRequestProvider(repositoryInjector.tokenManager, repositoryInjector.fileStore)) {
                    override fun done() {
                        // Users who are not identified get no report; the request that was just
                        // built is dropped.
                        if (callback.userIdentity() == DalreraServices.UserIdentity.IDENTIFIED) {
                            try {
                                // get() does not block here because done() runs after the task
                                // completes; if the provider threw or the task was cancelled,
                                // get() throws and the catch below drops the report.
                                UseAppTask(settings.context, retrofit, securityToken, get()!!)
                                        .let { settings.executors.io().execute(it) }
                            } catch (e: Exception) {
                                // ignored
                            }
                        }
                    }
                })
    }

    companion object {

        private val LOG = LoggerFactory.getLogger(UseAppReporter::class.java)

        private fun createRetrofit(tracker: UseAppReporter): Retrofit {
            return Retrofit.Builder()
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                    .baseUrl(when (val sunConf = tracker.settings.sunConf) {
                        is SunConf.Prod -> {
                            StringTable.getText(2)
                        }
                        is SunConf.Qlf -> {
                            StringTable.getText(3)
                        }
                        is SunConf.Other -> {
                            sunConf.url
                        }
                    })
                    .client((tracker.callback.getHttpClient().newBuilder() ?: OkHttpClient.Builder()).build())
                    .build()
        }

    }

}
