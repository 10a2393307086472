/*
 * Declares the app's Retrofit endpoints, all POSTs relative to the base URL and each sending an
 * Authorization header. initApp and updateApp return a Call that the caller must execute or
 * enqueue. reportTags suspends and returns the Response directly, adding the sun-* headers.
 */
package core.api.webservice

import com.dalrera.android.services.core.internal.data.init.InitAppRequest
import com.dalrera.android.services.core.internal.data.init.InitAppResponseWsModel
import com.dalrera.android.services.core.internal.data.report.ReportUsageResponse
import com.dalrera.android.services.core.internal.data.update.UpdateAppRequest
import com.dalrera.android.services.core.internal.data.update.UpdateAppResponse
import com.dalrera.android.services.core.ws.model.RTTagsWsModel
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

internal interface AppWebService {

    @POST("initapp/v1")
    fun initApp(
        @Header(value = "Authorization") auth: String,
        @Body body: InitAppRequest?
    ): Call<InitAppResponseWsModel>

    @POST("updateapp/v1")
    fun updateApp(
        @Header(value = "Authorization") auth: String,
        @Body body: UpdateAppRequest?
    ): Call<UpdateAppResponse>

    /**
     * Retrofit leaves out a header whose value is null, so a null deviceId sends no sun-deviceId
     * header.
     */
    @POST("rt/v1/reporttags")
    suspend fun reportTags(
        @Header("Authorization") auth: String,
        @Header("sun-os") os: String,
        @Header("sun-appId") appId: String,
        @Header("sun-deviceId") deviceId: String?,
        @Body rtTagsWsModel: RTTagsWsModel
    ): Response<ReportUsageResponse>
}
