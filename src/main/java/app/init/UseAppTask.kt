/*
 * Reports a use of the app to a separate web service, sending the application id, version name and
 * device id with basic credentials. run() returns without any network call if one of the
 * identifiers is null. Otherwise it executes the call synchronously and emits one analytics event,
 * keyed 0 on HTTP success and 1 otherwise. Nothing is stored in the database.
 */
package app.init

import android.content.Context
import com.dalrera.android.services.core.internal.data.use.UseAppRequest
import com.dalrera.android.services.core.api.webservice.UseAppWebService
import services.core.setup.AppCredentials
import services.core.setup.Analytics
import com.dalrera.android.services.core.setup.R
import okhttp3.Credentials
import org.slf4j.LoggerFactory
import retrofit2.Retrofit

internal class UseAppTask(
    private val context: Context,
    private val retrofit: Retrofit,
    private val securityToken: AppCredentials,
    private val useAppRequest: UseAppRequest
) : Runnable {

    companion object {
        private val logger = LoggerFactory.getLogger(UseAppTask::class.java)
    }

    override fun run() {
        val useApplication = useAppRequest.application
        val useDevice = useAppRequest.device
        // Example: a null device id returns here with no call and no event.
        if (useApplication.id == null || useApplication.versionName == null || useDevice.id == null) {
            // Missing identifiers: nothing to send
            return
        }

        try {
            val call = retrofit.create(UseAppWebService::class.java).useApp(
                credentials = Credentials.basic(securityToken.applicationId(), securityToken.applicationKey()),
                applicationId = useApplication.id,
                applicationVersionName = useApplication.versionName,
                deviceId = useDevice.id
                )
            val response = call.execute()
            // Only the status drives the key; the response body is never read.
            Analytics.getInstance().onEvent(
                com.dalrera.android.services.common.api.data.Event.Companion
                    .newBuilder()
                    .typeWs(context.getString(R.string.alticeservicescore_event_type_ws_use_app))
                    .keyWs(if (response.isSuccessful) 0 else 1)
                    .build()
            )
        } catch (error: java.io.IOException) {
            // DO NOTHING
        }
    }
}
