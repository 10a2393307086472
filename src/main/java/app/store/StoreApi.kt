/*
 * Declares Retrofit suspend GET endpoints that return store lists for replay, SVOD, VOD and their
 * adult variants. Each call appends the given query map to the URL and returns the raw Response,
 * so callers can inspect both status and body.
 */
package app.store

import com.dalrera.android.tv.gen8.ws.store.model.StoreWsModel
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface StoreApi {

    /**
     * Relative path, resolved against the Retrofit base URL.
     */
    @GET("api/mobile/v2/stores/replay")
    suspend fun fetchReplayStores(
        @QueryMap cdnCommonParams: Map<String, String>
    ): Response<List<StoreWsModel>>

    @GET("api/mobile/v2/stores/svod")
    suspend fun fetchSvodStores(
        @QueryMap cdnCommonParams: Map<String, String>
    ): Response<List<StoreWsModel>>

    @GET("api/mobile/v2/stores/svod/adult")
    suspend fun fetchSvodAdultStores(
        @QueryMap cdnCommonParams: Map<String, String>
    ): Response<List<StoreWsModel>>

    @GET("api/mobile/v2/stores/vod")
    suspend fun fetchVodStores(
        @QueryMap cdnCommonParams: Map<String, String>
    ): Response<List<StoreWsModel>>

    @GET("api/mobile/v2/stores/vod/adult")
    suspend fun fetchVodAdultStores(
        @QueryMap cdnCommonParams: Map<String, String>
    ): Response<List<StoreWsModel>>
}
