/*
 * Retrofit interface that marks a profile as tracked or untracked with a single PUT request.
 */
package profile.tracking

import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.Response

/**
 * Retrofit writes tracked into the path as "true" or "false".
 */
interface ProfileTrackingApi {

    /**
     * Call API to track a user Profile
     */
    @PUT("api/mobile/v2/profiles/{profileId}/tracking/{tracked}")
    suspend fun trackProfile(
        @Path("profileId") profileId: String,
        @Path("tracked") tracked: Boolean,
        @QueryMap paramsWithToken : Map<String, String>): Response<Unit>

}
