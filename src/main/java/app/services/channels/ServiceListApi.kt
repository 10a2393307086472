/*
 * Declares the suspending HTTP calls that ServiceListRepository makes through a Retrofit-generated
 * proxy, each returning a Retrofit Response so the status can be checked before the Gson-converted
 * body is read.
 */
package app.services.channels

import com.dalrera.android.tv.live.ws.channels.model.ChannelWsModel
import com.dalrera.android.tv.live.ws.channels.model.RestartStreamsWsModel
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Retrofit interface for sekai service-plan endpoints (V2).
 */
interface ServiceListApi {

    /**
     * Same path as getServiceList; only the extra revisionId query parameter differs, and every
     * entry of params is added to the query string as well.
     */
    @GET("sekai-service-plan/public/v2/service-list")
    suspend fun getServiceListByRevision(
        @Query("revisionId") revisionId: String,
        @QueryMap params: Map<String, String>
    ): Response<List<ChannelWsModel>>

    @GET("sekai-service-plan/public/v2/service-list")
    suspend fun getServiceList(
        @QueryMap params: Map<String, String>
    ): Response<List<ChannelWsModel>>

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null endTimestamp sends no
     * endTimestamp at all.
     */
    @GET("sekai-service-plan/public/api/streams/v2/restart")
    suspend fun restartStreams(
        @Query("startOverId") startOverId: String,
        @Query("startTimestamp") startTimestamp: Long,
        @Query("endTimestamp") endTimestamp: Long?,
        @QueryMap params: Map<String, String>
    ): Response<RestartStreamsWsModel>
}
