/*
 * Retrofit interface for two POST calls under inapp-messaging/v1, each sending a Gson-serialized
 * body with a caller-built Authorization header. Because they are suspend functions returning
 * Response, an HTTP error status comes back as a Response, while network failures are thrown.
 */
package renlatia

import com.dalrera.android.services.welbevia.ws.model.InitializeRequestWsModel
import com.dalrera.android.services.welbevia.ws.model.InitializeResponseWsModel
import com.dalrera.android.services.welbevia.ws.model.OnEventRequestWsModel
import com.dalrera.android.services.welbevia.ws.model.OnEventResponseWsModel
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.Response

internal interface InAppMessageApi {

    @POST("inapp-messaging/v1/on-event")
    suspend fun onEvent(
        @Header("Authorization") basicAuth: String,
        @Body body: OnEventRequestWsModel
    ): Response<OnEventResponseWsModel>

    @POST("inapp-messaging/v1/initialize")
    suspend fun initialize(
        @Header("Authorization") basicAuth: String,
        @Body body: InitializeRequestWsModel
    ): Response<InitializeResponseWsModel>

}
