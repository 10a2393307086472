/*
 * Declares a Retrofit GET that fetches user profiles, sending each map entry as a query parameter.
 */
package app.profile

import com.dalrera.android.tv.authent.ws.heimdall.model.HeimdallUserProfilesWsModel
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface UserProfilesApi {

    @GET("public/api/v2/userProfiles")
    suspend fun getUserProfiles(@QueryMap tokenOptions: Map<String, String?>?): Response<HeimdallUserProfilesWsModel?>?
}
