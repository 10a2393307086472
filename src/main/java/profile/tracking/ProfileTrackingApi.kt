package profile.tracking

import j20.p_2
import j20.s_2
import j20.u_2
import retrofit2.Response

/**
 * Retrofit interface for profile tracking calls.
 */
interface ProfileTrackingApi {

    /**
     * Call API to track a user Profile
     */
    @p_2("api/mobile/v2/profiles/{profileId}/tracking/{tracked}")
    suspend fun trackProfile(
        @s_2("profileId") profileId: String,
        @s_2("tracked") tracked: Boolean,
        @u_2 paramsWithToken : Map<String, String>): Response<Unit>

}
