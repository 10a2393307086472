/*
 * Retrofit endpoint for the help file of one consumer and version.
 */
package app.faq.remote

import com.dalrera.android.tv.faq.ws.model.FaqResponseWsModel
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

/** The help web service: the entries of one platform ("mobile" or "tv") for one config version. */
internal interface FaqApi {
    /**
     * Returning Response leaves non-2xx answers and empty bodies for the caller to inspect, so
     * Retrofit raises no HttpException for them.
     */
    @GET("faq/{consumer}/{version}/faq.json")
    suspend fun getFaq(@Path("consumer") consumer: String, @Path("version") version: String): Response<FaqResponseWsModel>
}
