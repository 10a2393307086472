package app.live.session2

import com.dalrera.android.tv.live.ws.session.model.LiveSessionRequestWsModel
import com.dalrera.android.tv.live.ws.session.model.LiveSessionResponseWsModel
import j20.a_2
import j20.o_2
import retrofit2.Response

/**
 * Both endpoints take the same request model and return the raw Retrofit response so callers can
 * read error bodies.
 */
interface LiveSessionApi {
    @o_2("asgard-session/public/v2/verifyAccess")
    suspend fun verifyAccess(@a_2 request: LiveSessionRequestWsModel): Response<LiveSessionResponseWsModel>

    @o_2("asgard-session/public/v2/connect")
    suspend fun connect(@a_2 request: LiveSessionRequestWsModel): Response<LiveSessionResponseWsModel>
}
