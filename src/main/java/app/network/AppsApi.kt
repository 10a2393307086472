/*
 * Declares four Retrofit GET calls, resolved against the client's base URL, each sending the given
 * map as query parameters. Response<Unit> keeps only the status and headers and ignores the body.
 */
package app.network

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface AppsApi {
    @GET("live.nodh")
    suspend fun fetchLiveAppsNoDh(@QueryMap liveAppsParameters: Map<String, String>): Response<Unit>

    @GET("live.apps")
    suspend fun fetchLiveApps(@QueryMap liveAppsParameters: Map<String, String>): Response<Unit>

    @GET("aud.apps")
    suspend fun fetchAudApps(@QueryMap audAppsParameters: Map<String, String>): Response<Unit>

    @GET("aud.nodh")
    suspend fun fetchAudNoDh(@QueryMap audAppsParameters: Map<String, String>): Response<Unit>
}
