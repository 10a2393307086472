package app.profiles

import com.dalrera.android.tv.authent.ws.gen8.model.Gen8ProfileWsModel
import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.Response

/**
 * List of end points related to the [ProfilesApi].
 */
interface ProfilesApi {

    /**
     * List of all profiles available for a specific user.
     *
     * @param tokenOptions Parameters for the query.
     */
    @GET("api/mobile/v2/profiles")
    suspend fun fetchProfiles(@QueryMap tokenOptions: Map<String, String>): Response<List<Gen8ProfileWsModel>>
}
