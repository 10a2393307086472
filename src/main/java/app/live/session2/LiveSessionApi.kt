/*
 * Declares two Retrofit POST endpoints of the session service that take the same request model and
 * return the raw Response, so callers can read status codes and error bodies.
 */
package app.live.session2

import com.dalrera.android.tv.live.ws.session.model.LiveSessionRequestWsModel
import com.dalrera.android.tv.live.ws.session.model.LiveSessionResponseWsModel
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.Response

internal interface LiveSessionApi {
    @POST("asgard-session/public/v2/verifyAccess")
    suspend fun verifyAccess(@Body request: LiveSessionRequestWsModel): Response<LiveSessionResponseWsModel>

    @POST("asgard-session/public/v2/connect")
    suspend fun connect(@Body request: LiveSessionRequestWsModel): Response<LiveSessionResponseWsModel>
}
