/*
 * Retrofit interface for two CAS endpoints: one fetches the user profile with a CAS token, and the
 * other creates a token. Both send fixed JSON content-type, accept and no-cache headers taken from
 * the companion constants. Both return the raw Response, so callers check the status code and body
 * themselves.
 */
package com.dalrera.android.services.authent.ws.cas

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.Response
import kotlin.Long

internal interface CasWebService {

    @Headers(
        HEADER_CONTENT_TYPE,
        HEADER_ACCEPT,
        HEADER_NO_CACHE
    )
    /**
     * The CAS token is sent in the casauthenticationtoken header, and the body is parsed as
     * WsUpsLightResponse.
     */
    @GET("webservices/userprofile/rest/AccountManagerAndroid/14")
    suspend fun fetchUserProfile(
        @Header(HEADER_CAS) casToken: String
    ): Response<WsUpsLightResponse>

    @Headers(
        HEADER_CONTENT_TYPE,
        HEADER_ACCEPT,
        HEADER_NO_CACHE
    )
    /**
     * Retrofit leaves out a header whose value is null, so basicAuth, secret, fingerPrint and
     * whiteLabel can each be omitted, and whiteLabel is sent as its string form in the mb header.
     * For example, casVersion "v1" with duration 3600 requests
     * cas/services/rest/v1/createToken.json?duration=3600.
     */
    @GET("cas/services/rest/{casVersion}/createToken.json")
    suspend fun createToken(@Header(
        BASIC_AUTH
    ) basicAuth: String?, @Header(
        HEADER_SECRET
    ) secret: String?, @Header(
        HEADER_FINGERPRINT
    ) fingerPrint: String?,
                            @Header(
                                HEADER_WHITE_LABEL
                            ) whiteLabel: Boolean?, @Path(
                                "casVersion"
                            ) casVersion: String, @Query(
                                "duration"
                            ) duration: Long
    ): Response<CreateTokenResponse>

    companion object {
        const val HEADER_CONTENT_TYPE = "Content-Type: application/json"
        const val HEADER_ACCEPT = "Accept: application/json; charset=utf-8"
        const val HEADER_NO_CACHE = "Cache-Control: no-cache"
        const val BASIC_AUTH = "Authorization"
        const val HEADER_SECRET = "secret"
        const val HEADER_FINGERPRINT = "fingerprint"
        const val HEADER_WHITE_LABEL = "mb"
        private const val HEADER_CAS = "casauthenticationtoken"
    }

}
