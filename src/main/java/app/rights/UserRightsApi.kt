/*
 * Declares a Retrofit GET for the user's rights, with token options sent as query parameters and
 * the network code as a header.
 */
package app.rights

import com.dalrera.android.tv.authent.ws.sekai.model.SekaiUserRightsWsModel
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.QueryMap

internal interface UserRightsApi {

    /**
     * Callers get the raw Response and must check its status and body.
     */
    @GET("sekai-service-plan/public/users/v4/rights")
    suspend fun fetchRights(
        @QueryMap tokenOptions: Map<String, String>,
        @Header("Mobile-MCCMNC") mccmnc: String
    ): Response<SekaiUserRightsWsModel>
}
