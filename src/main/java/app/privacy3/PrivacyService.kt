/*
 * Declares the two Retrofit calls to the privacy backend. Both take a user number and channel as
 * path segments, add a fixed platform=smartphones query and send the token as a header.
 */
package app.privacy3

import com.dalrera.android.services.privacy.model.PrivacyDataResponse
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface PrivacyService {

    /**
     * parcours is appended as a query parameter only when it is non-null.
     */
    @GET("iscgu/{number}/{canal}?platform=smartphones")
    suspend fun getPrivacyData(
        @Header("casauthenticationtoken") cas: String,
        @Path("number") number: String,
        @Path("canal") canal: String,
        @Query("parcours") parcours: String?,
    ): Response<PrivacyDataResponse>

    /**
     * Returns the raw body, since callers only check for success.
     */
    @POST("cgusigne/{number}/{canal}?platform=smartphones")
    suspend fun signCgu(
        @Header("casauthenticationtoken") cas: String,
        @Path("number") number: String,
        @Path("canal") canal: String,
        @Body body: RequestBody
    ): Response<ResponseBody>
}
