/*
 * Keeps the app's registration with the server in step and uploads queued realtime usage tags.
 * Identity and push-configuration changes are stamped into a stored RequestConfiguration, and
 * scheduleUpdate then runs an UpdateAppTask that compares the changed and uploaded timestamps.
 * initApp computes an init request on the background executor and hands it to an InitAppTask on
 * the io executor. uploadRealtimeTags trims the tag table, throttles against the last saved upload
 * result, sends one batch and deletes or keeps the batch depending on the failure kind. Both tasks
 * share one lazily built Retrofit instance.
 */
package app.init

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import appinfo.AppInfoDependencies
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.services.common.api.data.Referrer
import com.dalrera.android.services.common.api.data.SunConf
import com.dalrera.android.services.core.database.BundleTypeAdapterFactory
import com.dalrera.android.services.core.internal.data.RealtimeTag
import com.dalrera.android.services.core.internal.data.RequestConfiguration
import com.dalrera.android.services.core.internal.data.WsResult
import com.dalrera.android.services.core.internal.data.WsResultId
import com.dalrera.android.services.core.internal.data.init.InitAppRequest
import com.dalrera.android.services.core.repository.ServicesRepositoryInjector
import com.dalrera.android.services.core.ws.model.RTTags
import com.dalrera.android.services.core.ws.model.RTTagsWsModel
import com.google.gson.Gson
import compat.TextSanitizer
import error.ApiError
import java.net.SocketTimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import org.slf4j.LoggerFactory
import services.core.realtime.RealtimeTagsRepository
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import app.service2.ApplicationSettings
import services.core.setup.Analytics
import services.core.setup.AppCredentials
import setup.R
import services.core.setup.DalreraServicesCoreCallback
import app.storage.DeviceIdProvider
import deviceinfo.AppInfoProvider
import deviceinfo.DeviceInfoProvider
import deviceinfo.OsInfoProvider
import app.strings.DateUtil
import app.strings.StringTable
import webservice.SyncListener

class AppSyncManager(
    private val dalreraApplicationSettings: ApplicationSettings,
    private val dalreraServicesRepositoryInjector: ServicesRepositoryInjector,
    private val securityToken: AppCredentials
) : SyncListener {

    /**
     * Backing store for usageTags. It is handed to the InitAppTask created in initApp and reset by
     * clearLiveData.
     */
    private val usageLiveData = MutableLiveData<com.dalrera.android.services.common.api.data.CheckTimeData>()

    /**
     * Live Data containing usage tags return from the server
     */
    val usageTags: LiveData<com.dalrera.android.services.common.api.data.CheckTimeData>
        get() = usageLiveData

 /**
  * Both services are built on first use, so their builders see the settings as they stand at that
  * moment. Every later call reuses the same instance.
  */
 private val lazyUsageService: Lazy<RealtimeTagsRepository> = lazy { buildRealtimeService() }
    private val lazyRetrofit: Lazy<Retrofit> = lazy { buildRetrofit() }

    /**
     * Records when identities changed and saves the configuration. scheduleUpdate later sees this
     * timestamp exceed identitiesUploadedTimestamp and sends the change.
     */
    override fun onIdentitiesChanged() {
        val txt = requestConfiguration
        txt.identitiesChangedTimestamp = System.currentTimeMillis()
        dalreraServicesRepositoryInjector.databaseProvider.database.requestDao().saveRequestConfiguration(txt)
        scheduleUpdate()
    }

    /**
     * Same as onIdentitiesChanged, but for the push configuration timestamp pair.
     */
    override fun onPushConfigChanged() {
        val txt = requestConfiguration
        txt.pushConfigurationChangedTimestamp = System.currentTimeMillis()
        dalreraServicesRepositoryInjector.databaseProvider.database.requestDao().saveRequestConfiguration(txt)
        scheduleUpdate()
    }

    fun initApp(referrer: Referrer?) {
        val callable = InitAppRequestCallable(
            dalreraApplicationSettings,
            dalreraServicesRepositoryInjector.tokenManager,
            dalreraServicesRepositoryInjector.fileStore,
            dalreraServicesRepositoryInjector.analyticsManager,
            dalreraServicesRepositoryInjector.dalreraServicesCoreCallback,
            referrer
        )

        // The FutureTask runs the callable on the background executor, and done() then starts the
        // network task on the io executor. get() in done() does not block, because the result is
        // already set. If the callable threw or was cancelled, get() throws, the catch swallows
        // it, and no InitAppTask runs.
        val request = object : java.util.concurrent.FutureTask<InitAppRequest>(callable) {
            override fun done() {
                try {
                    val task = InitAppTask(
                            dalreraApplicationSettings.context,
                        createRetrofit(),
                        dalreraServicesRepositoryInjector.databaseProvider,
                        dalreraServicesRepositoryInjector.pushConfigRepository,
                        dalreraServicesRepositoryInjector.syncRepository,
                            securityToken,
                        usageLiveData,
                            get()
                    )
                    dalreraApplicationSettings.executors.io().execute(task)
                } catch (ignored: java.lang.Exception) {}
            }
        }

        dalreraApplicationSettings.executors.background().execute(request)
    }

    /**
     * Returns a BurstError when the last realtime upload result is no older than throttleMillis.
     * For example, with a 5000 ms throttle and a result saved 3000 ms ago, delta is 3000 and the
     * call is refused. A negative delta, from a clock set backwards, is not throttled.
     */
    private fun checkThrottle(): DataError<*>? {
        val throttle = throttleMillis
        val requestDao = dalreraServicesRepositoryInjector.databaseProvider.database.requestDao()
        requestDao.getLastResult(WsResultId.REALTIME_REPORT_USAGE)?.let {
            val delta = System.currentTimeMillis() - it.localTs
            if (0 <= delta && delta <= throttle) {
                return DataError.AppError(ApiError.BurstError)
            }
        }
        return null
    }

    /**
     * Reads the throttle in seconds from a sync setting and never goes below 5000 ms. For example,
     * "2" gives max(2000, 5000) = 5000 and "10" gives 10000. A missing setting keeps the default,
     * and a non-numeric one throws inside toLong, which is caught, so the default also applies.
     */
    val throttleMillis: Long
        get() {
            var result = 5000L

            try {
                val config = dalreraServicesRepositoryInjector.syncRepository.getStringSetting("enableRealtimeReportThrottleInSeconds")
                if (config != null) {
                    val seconds = config.toLong()
                    result = maxOf(seconds * 1000, 5000L)
                }
            } catch (ignored: java.lang.Exception) {}

            return result
        }

    private suspend fun deleteTags(definedTags: List<RealtimeTag>?) {
        dalreraServicesRepositoryInjector.databaseProvider.database.sessionTagDao().deleteTags(definedTags)
    }

    /**
     * Uploads the pending realtime tags and clears them afterwards to avoid duplicates.
     * Tags are kept for the next upload only on network errors.
     */
    suspend fun uploadRealtimeTags(): DataResult<Unit> {
        val sessionTagDao = dalreraServicesRepositoryInjector.databaseProvider.database.sessionTagDao()

         // Counts tags past the MAX_LIVE_TIME limit before deleting them, so the overload event
         // can report how many were dropped. setTriggerRealtimeTagsUpload(false) keeps the event
         // itself from starting another upload.
         val sessionTagToOverloadCount = sessionTagDao.countExcessRealtimeTags(MAX_LIVE_TIME)
        if (sessionTagToOverloadCount > 0) {
            Analytics.getInstance().onEvent(
                Event.newBuilder()
                    .type(dalreraApplicationSettings.context.getString(R.string.realtime_event_type))
                    .key(dalreraApplicationSettings.context.getString(R.string.realtime_event_key_overload))
                    .setTriggerRealtimeTagsUpload(false)
                    .addToKvStore("overload", sessionTagToOverloadCount.toString())
                    .setExplicitReport(true)
                    .build()
            )
        }
        sessionTagDao.deleteExcessRealtimeTags(MAX_LIVE_TIME)
        // Loads at most MAX_UPLOAD tags. A larger backlog is sent over several calls.
        val running = sessionTagDao.loadRealtimeTag(MAX_UPLOAD)

        if (running.isEmpty()) {
            return DataResult.Success(Unit)
        }

        // Throttling is checked only after trimming and an emptiness check, so an empty queue
        // always succeeds even inside the throttle window.
        val dataError = checkThrottle()
        if (dataError != null) {
            return DataResult.Failure(dataError)
        }

         val item = running

        val realtimeReportUsageUploadResult = realtimeService.uploadRealtimeTags(
            RTTagsWsModel(
                item.filter {
                    (
                        it.type.isNullOrEmpty()
                        &&
                        it.key.isNullOrEmpty()
                        ).not()
                }.filter { realtimeTag ->
                    val tsTime = DateUtil.parseIso8601Utc(realtimeTag.ts)
                    // Drops tags whose timestamp is 30 days or more in the past, which is
                    // 2,592,000,000 ms. A tag 31 days old is skipped. A parse result of zero or
                    // below is kept. Tags removed by either filter are still deleted with the
                    // batch below, because deleteTags receives the whole loaded list.
                    tsTime <= 0 || System.currentTimeMillis() - tsTime < 30L * 24 * 60 * 60 * 1000
                }.map {
                    // Fills server-required fields with fallbacks: the current time for a missing
                    // ts, an empty session id, and "unknownTypeInternal" for a null or empty type.
                    // Type, key and value have control characters stripped first.
                    RTTags(
                        ts = it.ts ?: DateUtil.formatIso8601Utc(System.currentTimeMillis()),
                        sessionId = it.sessionId ?: "",
                        sessionType = it.sessionType,
                        type = it.type?.takeIf { v -> v.isNotEmpty() }?.let { v2 -> TextSanitizer.removeControlChars(v2) }
                            ?: "unknownTypeInternal",
                        key = it.key?.let { k ->  TextSanitizer.removeControlChars(k) },
                        value = it.value?.let { v ->  TextSanitizer.removeControlChars(v) },
                        identity = it.identity,
                        line = it.line,
                        order = it.order,
                        durationInMs = it.durationInMs,
                        kv = it.kvStore,
                        osVersionName = it.osVersionName,
                        appVersionName = it.appVersionName,
                        network = it.network
                    )
                }
            )
        )

        // This saved result is what checkThrottle reads through getLastResult on the next call, so
        // failed attempts are recorded as well as successful ones.
        dalreraServicesRepositoryInjector.databaseProvider.database.requestDao().saveWsResult(
            WsResult().apply {
                isSuccessful = realtimeReportUsageUploadResult is DataResult.Success
                service = WsResultId.REALTIME_REPORT_USAGE

            }
        )

        return when (realtimeReportUsageUploadResult) {
            is DataResult.Success -> {
                 deleteTags(item)
                DataResult.Success(Unit)
            }
            is DataResult.Failure -> {

                // Decides whether the batch is discarded. Connection-level failures keep the tags
                // for a retry. Any other failure, including a socket timeout after connecting,
                // deletes them.
                val shouldDelete:Boolean = when (realtimeReportUsageUploadResult.error.exception) {
                    is SocketTimeoutException -> {
                        Log.w(
                            "TEST",
                            "fetchRealtimeReportUsage NetworkError SocketTimeoutException=${realtimeReportUsageUploadResult.error.exception}"
                        )
                        // A SocketTimeoutException whose message says the connection or SSL
                        // handshake never completed is treated like a connect failure, so the tags
                        // are kept.
                        if (realtimeReportUsageUploadResult.error.exception?.message?.contains("failed to connect to") == true) {
                            false
                        } else if (realtimeReportUsageUploadResult.error.exception?.message?.contains(
                                "SSL handshake timed out"
                            ) == true
                        ) {
                            false
                        } else {
                            true

                        }
                    }

                    is java.net.UnknownHostException,
                    is java.net.ConnectException,
                    is java.net.NoRouteToHostException,
                    is javax.net.ssl.SSLHandshakeException -> {
                        Log.w(
                            "TEST",
                            "fetchRealtimeReportUsage NetworkError - exception=${realtimeReportUsageUploadResult.error.exception} -> keep tags"
                        )
                        false

                    }
                    else -> true
                }
                // A discarded batch is reported with its size and the first tag's type and key. A
                // null key or an empty key is sent as an empty string.
                if (shouldDelete ){
                    deleteTags(item)
                    Analytics.getInstance().onEvent(Event.newBuilder()
                        .type(dalreraApplicationSettings.context.getString(R.string.realtime_event_type))
                        .key(dalreraApplicationSettings.context.getString(R.string.realtime_event_key_upload_error))
                        .setTriggerRealtimeTagsUpload(false)
                        .addToKvStore("count", item.size.toString())
                        .addToKvStore(
                            "first",
                            "${item.firstOrNull()?.type} ${item.firstOrNull()?.key?.takeIf { k -> k.isNotEmpty() } ?: ""}"
                        )
                        .setExplicitReport(true)
                        .build()
                    )
                }
                // The original error is returned whether or not the tags were deleted.
                DataResult.Failure(
                    error = realtimeReportUsageUploadResult.error
                )
            }
        }

    }

    private val realtimeService: RealtimeTagsRepository
        get() {
            return lazyUsageService.value
        }

    /**
     * Returns the shared lazy instance, so initApp and scheduleUpdate reuse one Retrofit.
     */
    private fun createRetrofit(): Retrofit {
        return lazyRetrofit.value
    }

    private fun buildRetrofit(): Retrofit {
        // The Gson converter registers BundleTypeAdapterFactory so that bundle-typed fields can be
        // serialized.
        return Retrofit.Builder().addConverterFactory(GsonConverterFactory.create(
            Gson().newBuilder()
                .registerTypeAdapterFactory(BundleTypeAdapterFactory())
                .create()
        ))
            .baseUrl(
                when(dalreraApplicationSettings.sunConf) {
                    is SunConf.Prod -> StringTable.getText(0)
                    is SunConf.Qlf -> StringTable.getText(1)
                    is SunConf.Other -> (dalreraApplicationSettings.sunConf as SunConf.Other).url
                    else -> StringTable.getText(0)
                }

            )
            .client(
                (dalreraServicesRepositoryInjector.dalreraServicesCoreCallback.getHttpClient().newBuilder()
                    ?: OkHttpClient.Builder())
                    .build()
            )
              .build()
    }

    /**
     * Reads the stored configuration on every access and returns a fresh default when none is
     * stored. Callers that change it must save it back, as onIdentitiesChanged does.
     */
    private val requestConfiguration: RequestConfiguration
        get() {
            return dalreraServicesRepositoryInjector.databaseProvider.database.requestDao().requestConfiguration
                ?: RequestConfiguration()
        }

    /**
     * Checks in the background whether identities, push configuration or device id changed
     * and schedules an update if so.
     */
    fun checkIdentityChange() {
        // Runs off the caller's thread because reading the configuration and device id touches
        // storage. An update is scheduled when the device id differs from the last recorded one,
        // or when either changed timestamp is newer than its uploaded counterpart.
        CoroutineScope(Dispatchers.Default).launch {
            val conf = requestConfiguration
            val deleteInstallId = conf.lastDeviceId != DeviceIdProvider.getDeviceId(dalreraApplicationSettings.context)
            val isIdentitiesChanged = conf.identitiesChangedTimestamp > conf.identitiesUploadedTimestamp
            val isPushConfigChanged = conf.pushConfigurationChangedTimestamp > conf.pushConfigurationUploadedTimestamp
            if (isIdentitiesChanged
                || isPushConfigChanged
                || deleteInstallId
            ) {
                scheduleUpdate()
            }
        }
    }


    /**
     * Schedule a request to refresh application on server
     */
    fun scheduleUpdate()
    {
        // NonCancellable keeps the request build and task hand-off from being cut short by
        // cancellation. The change flags are computed once here and passed to both the request
        // factory and UpdateAppTask, so both see the same values.
        CoroutineScope(Dispatchers.Default + NonCancellable).launch {
            val requestConfiguration = requestConfiguration
            val identitiesChanged = requestConfiguration.identitiesChangedTimestamp > requestConfiguration.identitiesUploadedTimestamp
            val pushConfigChanged = requestConfiguration.pushConfigurationChangedTimestamp > requestConfiguration.pushConfigurationUploadedTimestamp

            // build the update request
            val request = UpdateAppRequestFactory.buildUpdateAppRequest(
                dalreraApplicationSettings.context,
                dalreraServicesRepositoryInjector.databaseProvider,
                dalreraServicesRepositoryInjector.tokenManager,
                dalreraServicesRepositoryInjector.sessionRepository,
                dalreraServicesRepositoryInjector.fileStore,
                dalreraServicesRepositoryInjector.analyticsManager,
                identitiesChanged,
                pushConfigChanged
            )

            // Any Throwable raised while creating or submitting the task is swallowed, so a
            // failure here schedules nothing and reports nothing.
            try {
                val task = UpdateAppTask(
                    dalreraApplicationSettings.context,
                    createRetrofit(),
                    dalreraServicesRepositoryInjector.databaseProvider,
                    securityToken,
                    request,
                    identitiesChanged,
                    pushConfigChanged
                )

                dalreraApplicationSettings.executors.io().execute(task)
            } catch (ignored: Throwable) {
            }
        }
    }

    /**
     * Supplies RealtimeTagsRepository with dependencies drawn from the injector. Because each one
     * is exposed through a getter, it is read from the injector on every access rather than
     * captured once.
     */
    private fun buildRealtimeService(): RealtimeTagsRepository =
        RealtimeTagsRepository(dalreraApplicationSettings, object :
            AppInfoDependencies {
            override val securityToken: AppCredentials
                get() = this@AppSyncManager.securityToken
            override val usageApi: AppInfoProvider
                get() = dalreraServicesRepositoryInjector.fileStore
            override val tagStore: OsInfoProvider
                get()= dalreraServicesRepositoryInjector.deviceInfoProvider
            override val settingsStore: DeviceInfoProvider
                get() =  dalreraServicesRepositoryInjector.tokenManager
            override val sessionInfo: DalreraServicesCoreCallback
                get() = dalreraServicesRepositoryInjector.dalreraServicesCoreCallback
        })

    /**
     * Counts every stored realtime tag, with no MAX_UPLOAD or age limit applied.
     */
    suspend fun getTagCount(): Int {
        val sessionTagDao = dalreraServicesRepositoryInjector.databaseProvider.database.sessionTagDao()
        return sessionTagDao.countRealtimeTags()
    }

    fun clearLiveData() {
        // Assigning value goes through LiveData.setValue, which must run on the main thread.
        usageLiveData.value = null
    }

    companion object {

        private val logger = LoggerFactory.getLogger(AppSyncManager::class.java)

        /**
         * Largest number of tags loaded and sent in one upload call.
         */
        private const val MAX_UPLOAD = 100
        /**
         * The limit passed to countExcessRealtimeTags and deleteExcessRealtimeTags before each
         * upload.
         */
        private const val MAX_LIVE_TIME: Int = 2000
    }
}
