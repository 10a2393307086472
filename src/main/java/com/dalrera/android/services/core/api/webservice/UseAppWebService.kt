/*
 * Retrofit declaration of a single POST to useapp/v1, resolved against the client's base URL, with
 * the credentials sent in the Authorization header.
 */
package com.dalrera.android.services.core.api.webservice

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/** Reports that the app is used (sent only when the core services' config enables it). */
interface UseAppWebService {
    /**
     * Retrofit leaves out a query parameter whose value is null, so a missing id simply drops out
     * of the URL.
     */
    @POST("useapp/v1")
    fun useApp(
        @Header("Authorization") credentials: String,
        @Query("applicationId") applicationId: String?,
        @Query("applicationVersionName") applicationVersionName: String?,
        @Query("deviceId") deviceId: String?
    ): Call<ResponseBody>
}
