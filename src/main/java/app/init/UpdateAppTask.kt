/*
 * Uploads an UpdateAppRequest and records the outcome. run() executes the call synchronously; on a
 * successful body, saveUpdateAppResult runs in one transaction. It replaces the stored identities,
 * saves the result, and advances the upload timestamps that the constructor flags mark as sent.
 * Errors are handled like in InitAppTask: an HTTP error body is saved as a failed UPDATE_APP
 * result, an IOException saves a result with error type 1, and any other Throwable is only
 * reported. Every path emits an analytics event keyed 0 or 1.
 */
package app.init

import android.content.Context
import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.services.core.database.PushConfigurationDao
import com.dalrera.android.services.core.database.RequestDao
import com.dalrera.android.services.core.internal.data.RequestConfiguration
import com.dalrera.android.services.core.internal.data.WsResult
import com.dalrera.android.services.core.internal.data.WsResultId
import com.dalrera.android.services.core.internal.data.update.UpdateAppRequest
import com.dalrera.android.services.core.internal.data.update.UpdateAppResponse
import core.api.webservice.AppWebService
import com.dalrera.android.services.core.repository.SunDatabaseProvider
import services.core.setup.AppCredentials
import services.core.setup.Analytics
import com.dalrera.android.services.core.setup.R
import okhttp3.Credentials
import org.slf4j.LoggerFactory
import retrofit2.Retrofit

internal class UpdateAppTask(
    private val context: Context,
    private val retrofit: Retrofit,
    private val sunDatabaseRepository: SunDatabaseProvider,
    private val securityToken: AppCredentials,
    private val updateAppRequest: UpdateAppRequest,
    private val uploadIdentities: Boolean,
    private val uploadPushConfiguration: Boolean
) : Runnable {

    companion object {
        private val logger = LoggerFactory.getLogger(UpdateAppTask::class.java)
    }

    /**
     * Runs inside runInTransaction, so the delete, inserts and configuration update are either all
     * kept or all rolled back.
     */
    private fun saveUpdateAppResult(
        pushConfigurationDao: PushConfigurationDao,
        requestDao: RequestDao,
        updateAppResponse: UpdateAppResponse,
        updateAppRequest: UpdateAppRequest
    ) {
        // Clear identities
        pushConfigurationDao.deleteConfiguration(0)

        // Save identities uploaded
        val identitiesEntity = InitAppMapper.toUpdateIdentityEntities(updateAppResponse)
        // Only the identities echoed in the response are stored, not those in the request.
        pushConfigurationDao.insertIdentities(*identitiesEntity)

        // Save result
        requestDao.saveWsResult(InitAppMapper.toUpdateAppResult(updateAppResponse))

        // Update request configuration
        val requestConfiguration = requestDao.getRequestConfiguration() ?: RequestConfiguration()
        // Timestamps come from the request's ts, the moment the payload was built, not from when
        // the response arrived.
        val requestTime = app.strings.DateUtil.parseCompactUtc(updateAppRequest.ts)
        // The two flags should match what the request actually contained. Unflagged timestamps
        // keep their previous stored values.
        if (uploadIdentities) {
            requestConfiguration.identitiesUploadedTimestamp = requestTime
        }
        if (uploadPushConfiguration) {
            requestConfiguration.pushConfigurationUploadedTimestamp = requestTime
        }
        requestConfiguration.lastDeviceId = updateAppRequest.device?.id ?: ""
        requestDao.saveRequestConfiguration(requestConfiguration)
    }

    override fun run() {
        val database = sunDatabaseRepository.database
        val event = Event.Companion
            .newBuilder()
            .typeWs(context.getString(R.string.alticeservicescore_event_type_ws_update_app))

        try {
            val call = retrofit.create(AppWebService::class.java).updateApp(
                auth = Credentials.basic(securityToken.applicationId(), securityToken.applicationKey()),
                body = updateAppRequest)
            val response = call.execute()

            if (response.isSuccessful) {
                val updateAppResponse = response.body()
                // A successful status with a null body persists nothing, yet the success event
                // below is still emitted, unlike InitAppTask, which reports a failure in that
                // case.
                updateAppResponse?.let {
                    try {
                        database.runInTransaction {
                            saveUpdateAppResult(
                                database.pushConfigurationDao(),
                                database.requestDao(),
                                updateAppResponse,
                                updateAppRequest
                            )
                        }
                    } catch (exception: Exception) {
                        // Database error
                        Analytics.getInstance().onEvent(
                            event
                                .keyWs(1)
                                .valueError(3, -1)
                                .build()
                        )
                    }
                }

                // Also sent after a database failure, so that case produces both an error event
                // and a success event.
                Analytics.getInstance().onEvent(
                    event
                        .keyWs(0)
                        .build()
                )
            } else {
                // Retrofit's converter decodes the error body, with a blank WsResult as fallback.
                // It is then tagged as a failed UPDATE_APP result. A failing conversion throws
                // IOException and lands in the network branch.
                response.errorBody()?.let { errorBody ->
                    val result = retrofit.responseBodyConverter<WsResult>(WsResult::class.java, arrayOf<Annotation>()).convert(errorBody) ?: WsResult()
                    result.service = WsResultId.UPDATE_APP
                    result.isSuccessful = false
                    database.requestDao().saveWsResult(result)
                }

                Analytics.getInstance().onEvent(
                    event
                        .keyWs(1)
                        .valueError(
                            0,
                            response.code()
                        )
                        .build()
                )
            }
        } catch (exception: java.io.IOException) {
            // Same failed-result shape as InitAppTask's network branch, built here through
            // WsResult.Builder.
            database.requestDao().saveWsResult(
                WsResult.Builder(WsResultId.UPDATE_APP, false)
                    .withErrorType(1)
                    .build()
            )

            Analytics.getInstance().onEvent(
                event
                    .keyWs(1)
                    .valueErrorNetwork()
                    .addToKvStore(exception)
                    .build()
            )
        } catch (throwable: Throwable) {
            // Runtime exceptions and errors are only reported; nothing is written to the database.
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
