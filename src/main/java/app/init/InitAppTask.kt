/*
 * Sends a pre-built init-app request to the remote service and persists what comes back. run()
 * executes the Retrofit call synchronously on the calling thread and maps a successful body
 * through InitAppMapper. It then replaces the stored init data, configuration entries and result
 * inside one database transaction, updates the push id, republishes check-time data and reports an
 * analytics event. Failures are split three ways: an HTTP error saves the converted error body, an
 * IOException saves a WsResult with error type 1, and any other Throwable only emits an event.
 * refreshCheckTime can also be called on its own to republish from the last stored server
 * response.
 */
package app.init

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.dalrera.android.services.core.database.RequestDao
import com.dalrera.android.services.core.database.ServicesDao
import com.dalrera.android.services.core.internal.data.WsInitApp
import com.dalrera.android.services.core.internal.data.WsResult
import com.dalrera.android.services.core.internal.data.db.StatusEntity
import core.api.webservice.AppWebService
import com.dalrera.android.services.core.repository.PushConfigRepository
import com.dalrera.android.services.core.repository.PollStatusRepository
import com.dalrera.android.services.core.repository.SunDatabaseProvider
import services.core.setup.AppCredentials
import services.core.setup.Analytics
import com.dalrera.android.services.core.setup.R
import app.report.callback.PushRepository
import okhttp3.Credentials
import org.slf4j.LoggerFactory
import retrofit2.Retrofit

/**
 * Services Init app task
 * On initialize we fetch from remote the configuration to apply (rest api service)
 *
 */
internal class InitAppTask(
    private val context: Context,
    private val retrofit: Retrofit,
    private val sunDatabaseRepository: SunDatabaseProvider,
    private val pushRepository: PushRepository,
    private val configurationRepository: PollStatusRepository,
    private val securityTokenCallback: AppCredentials,
    private val checkTimeDataMutableLiveData: MutableLiveData<com.dalrera.android.services.common.api.data.CheckTimeData>,
    private val initAppRequest: com.dalrera.android.services.core.internal.data.init.InitAppRequest
) : Runnable {

    companion object {
        private val logger = LoggerFactory.getLogger(InitAppTask::class.java)

        /**
         * Deletes come before inserts so rows from an earlier init never mix with the new ones.
         * The caller runs this inside runInTransaction, so a throw part-way rolls back the deletes
         * too.
         */
        private fun saveInitResult(
            servicesDao: ServicesDao,
            requestDao: RequestDao,
            initAppResponse: WsInitApp.Response,
            statusEntity: StatusEntity?,
            configurationEvents: Array<com.dalrera.android.services.common.api.data.Configuration.ConfigurationEntry>,
            result: WsResult
        ) {
            servicesDao.clearInitData()

            servicesDao.deleteConfig()

            servicesDao.saveInitResponse(initAppResponse)
            statusEntity?.let { servicesDao.setStatus(it) }
            // The spread passes the array as varargs; an empty array inserts nothing.
            servicesDao.insertConfigurations(*configurationEvents)
            requestDao.saveWsResult(result)
        }

        /**
         * Used when the HTTP status is successful but the body is null. It saves a failed INIT_APP
         * result and emits an error event. Its second error value, -3, keeps this path apart from
         * mapping failure (-1) and unexpected throwables (-2), which share the first value 3.
         */
        private fun reportInitAppTimeout(
            database: com.dalrera.android.services.core.database.SunDatabase,
            event: com.dalrera.android.services.common.api.data.Event.Builder
        ) {
            // No response body
            database.requestDao()
                .saveWsResult(
                    WsResult(
                        com.dalrera.android.services.core.internal.data.WsResultId.INIT_APP,
                        false,
                        3
                    )
                )

            Analytics.getInstance().onEvent(
                event
                    .keyWs(1)
                    .valueError(3, -3)
                    .build()
            )
        }
    }

    /**
     * Posts a CheckTimeData built from the "checkTimeRange" setting and the clock offset of the
     * last stored server response. Example: deviceTimestamp 1000 and serverTimestamp 400 give an
     * offset of 600. postValue lets this run off the main thread. If no response is stored,
     * nothing is posted.
     */
    fun refreshCheckTime() {
        val database = sunDatabaseRepository.database
        val checkTimeRangeConfigurationValue =
            configurationRepository.getStringSetting("checkTimeRange", "1800")
        // Returns null until an init response has been saved.
        val response = database.servicesDao().getServerResponse()
        if (response != null) {
            try {
                // toLong() throws NumberFormatException for a non-numeric setting; the catch then
                // drops the update, so observers keep their previous value. A null setting yields
                // a null range rather than an exception.
                checkTimeDataMutableLiveData.postValue(
                    com.dalrera.android.services.common.api.data.CheckTimeData(
                        checkTimeRangeConfigurationValue?.toLong(),
                        response.deviceTimestamp - response.serverTimestamp
                    )
                )
            } catch (exception: Exception) {
                // impossible with default value of "1800" except if server sends wrong data
            }
        }
    }

    override fun run() {
        val database = sunDatabaseRepository.database
        // A single builder is shared by every outcome branch below, so the refresh key added next
        // appears on whichever event is finally sent.
        val event = com.dalrera.android.services.common.api.data.Event.Companion
            .newBuilder()
            .typeWs(context.getString(R.string.alticeservicescore_event_type_ws_init_app))

        // Add refresh key, if refresh
        if (initAppRequest.referrer is com.dalrera.android.services.common.api.data.Referrer.RefreshReferrer) {
            event.addToKvStore("referrer", "refresh")
        }

        try {
            val call = retrofit.create(AppWebService::class.java).initApp(
                auth = Credentials.basic(securityTokenCallback.applicationId(), securityTokenCallback.applicationKey()),
                body = initAppRequest)

            // execute() blocks until the response arrives, so run() must be called off the Android
            // main thread.
            val myResponse = call.execute()
            if (myResponse.isSuccessful) {

                val initAppResponseWs = myResponse.body()

                // With a null body, the push-id update, the check-time refresh and the success
                // event are all skipped.
                if (initAppResponseWs == null) {
                    reportInitAppTimeout(database, event)
                } else {
                    // Mapping and persistence have their own try block. A failure here emits an
                    // error event, but execution still continues to the push-id update and the
                    // keyWs(0) event, so one run can report both.
                    try {
                        // Map of configuration value
                        val initAppResponse =
                            InitAppMapper.toWsInitAppResponse(initAppResponseWs)
                        val statusEntity = InitAppMapper.toStatusEntity(initAppResponseWs)
                        val initAppResult = InitAppMapper.toInitAppResult(initAppResponseWs)

                        // Build configuration events
                        val configurationEvents =
                            InitAppMapper.buildConfigurationEvents(
                                context,
                                Analytics.getInstance(),
                                initAppResponseWs
                            )
                        // Persist in a transaction
                        database.runInTransaction {
                            // If the transaction throws, nothing from this response is kept and
                            // the previously stored init data stays in place.
                            saveInitResult(
                                database.servicesDao(),
                                database.requestDao(),
                                initAppResponse,
                                statusEntity,
                                configurationEvents.toTypedArray(),
                                initAppResult
                            )
                        }
                    } catch (exception: Exception) {
                        Analytics.getInstance().onEvent(
                            event
                                .keyWs(1)
                                .valueError(3, -1)
                                .build()
                        )
                    }

                    // The push id comes from the outgoing request, not from the response. It is
                    // applied only when both application and pushId are non-null.
                    initAppRequest.application?.pushId?.let { pushId ->
                        (pushRepository as PushConfigRepository).updatePushId(pushId)
                    }
                    // Reads the server response saved just above. If mapping or saving failed, it
                    // uses whatever response an earlier run stored, if any.
                    refreshCheckTime()
                    Analytics.getInstance().onEvent(
                        event
                            .keyWs(0)
                            .build()
                    )
                }
            } else {

                // The error body is decoded with Retrofit's own converter, and a blank WsResult is
                // used if that yields null. service and isSuccessful are overwritten so the saved
                // row is always an INIT_APP failure. With no error body, nothing is saved but the
                // event below is still sent.
                myResponse.errorBody()?.let { errorBody ->
                    val result =
                        retrofit.responseBodyConverter<WsResult>(WsResult::class.java, arrayOfNulls<Annotation>(0))
                            .convert(errorBody) ?: WsResult()
                    result.service =
                        com.dalrera.android.services.core.internal.data.WsResultId.INIT_APP
                    result.isSuccessful = false
                    database.requestDao().saveWsResult(result)
                }

                // The HTTP status, for example 500, becomes the second error value.
                Analytics.getInstance().onEvent(
                    event
                        .keyWs(1)
                        .valueError(
                            0,
                            myResponse.code()
                        )
                        .build()
                )
            }
        } catch (error: java.io.IOException) {
            // Reached on network failures from execute(), and also when converting the error body
            // fails, since Retrofit converters throw IOException.
            val result = WsResult(
                com.dalrera.android.services.core.internal.data.WsResultId.INIT_APP,
                false,
                1
            )
            database.requestDao().saveWsResult(result)

            Analytics.getInstance().onEvent(
                event
                    .keyWs(1)
                    .valueErrorNetwork()
                    .addToKvStore(error)
                    .build()
            )
        } catch (throwable: Throwable) {
            // Catches runtime exceptions and errors from any step above. Nothing is persisted; the
            // throwable is attached to the event.
            Analytics.getInstance().onEvent(
                event
                    .keyWs(1)
                    .valueError(3, -2)
                    .addToKvStore(throwable)
                    .build()
            )
        }
    }
}
