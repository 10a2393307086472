/*
 * Declares the two Retrofit calls that DmpRepository uses. Each takes a version path segment, so
 * version "v1" targets "v1/targeting" or "v1/native/event" under the base URL. Returning Response
 * keeps the status code and a possibly null body for the caller to check.
 */
package targeting

import com.beltenia.rmcbfmplay.core.dataservice.oneplusx.ws.model.EventForNextDMPWsModel
import com.beltenia.rmcbfmplay.core.dataservice.oneplusx.ws.model.ProfileApiResponseWsModel
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.Response

interface TargetingApi {
    @GET("{version}/targeting")
    suspend fun fetchTargeting(
        @Path("version") version: String,
        @Query("url") url: String,
        @Query("gdpr_applies")  gdprApplies: String,
        @Query("consent_string") consentString: String
    ): Response<ProfileApiResponseWsModel>

    @POST("{version}/native/event")
    suspend fun sendNativeEvent(
        @Path("version") version: String,
        @Body eventForDMP: EventForNextDMPWsModel
    ): Response<Unit>
}
