package app.profiles

import com.dalrera.android.tv.authent.ws.gen8.model.Gen8ProfileWsModel
import j20.f_2
import j20.u_2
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
    @f_2("api/mobile/v2/profiles")
    suspend fun fetchProfiles(@u_2 tokenOptions: Map<String, String>): Response<List<Gen8ProfileWsModel>>
}
