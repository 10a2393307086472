/*
 * Declares the HTTP GET endpoints that fetch spot contents and menu or app structures as
 * web-service models, with paths resolved against the Retrofit base URL. Every method is a suspend
 * function that returns a Retrofit Response, so the caller reads the status code and body itself;
 * a non-2xx reply does not raise an exception. Each call also takes a commonParams map, and its
 * entries are appended as extra query parameters. The list endpoints page through results with
 * page and size.
 */
package api.content

import com.dalrera.android.tv.gen8.ws.animation.model.SpotContentsResponseWsModel
import com.dalrera.android.tv.gen8.ws.animation.model.StructureWsModel
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.Response

internal interface ContentApi {

    /**
     * A null currentChannelId makes Retrofit leave that query parameter out of the URL entirely.
     */
    @GET("api/mobile/v3/spot/{spotId}/content")
    suspend fun getSpotContent(@Path("spotId") spotId: String,
                               @Query("currentChannelId") currentChannelId: String?,
                               @QueryMap commonParams: Map<String, String>)
        : Response<SpotContentsResponseWsModel>

    @GET("api/mobile/v2/menu/{menuId}/structure")
    suspend fun getMenuStructure(@Path("menuId") menuId: String,
                                 @QueryMap commonParams: Map<String, String>): Response<StructureWsModel>

    @GET("api/mobile/v3/spot/favorites")
    suspend fun getFavorites(@Query("page") page: Int,
                             @Query("size") size: Int,
                             @QueryMap commonParams: Map<String, String>)
        : Response<SpotContentsResponseWsModel>

    @GET("api/mobile/v3/spot/continue-watching")
    suspend fun getContinueWatching(@Query("page") page: Int,
                                    @Query("size") size: Int,
                                    @QueryMap commonParams: Map<String, String>)
            : Response<SpotContentsResponseWsModel>

    @GET("api/mobile/v2/spot/all-audiences")
    suspend fun getAllAudiencesSpots(@Query("page") page: Int,
                                     @Query("size") size: Int,
                                     @QueryMap commonParams: Map<String, String>)
            : Response<SpotContentsResponseWsModel>

    /**
     * Uses the same page and size paging as the favourites and continue-watching lists, but is
     * scoped to one spot through the spotId path segment.
     */
    @GET("api/mobile/v3/spot/{spotId}/more")
    suspend fun getMoreSpotContents(@Path("spotId") spotId: String,
                                    @Query("page") page: Int,
                                    @Query("size") size: Int,
                                    @QueryMap commonParams: Map<String, String>)
            : Response<SpotContentsResponseWsModel>

    @GET("api/mobile/v3/tile/{tileId}/content")
    suspend fun getTileContent(@Path("tileId") tileId: String,
                               @Query("page") page: Int,
                               @Query("size") size: Int,
                               @QueryMap commonParams: Map<String, String>)
            : Response<SpotContentsResponseWsModel>

    /**
     * All three values are substituted into the path, and Retrofit URL-encodes them by default, so
     * a slash inside a value does not add a path segment.
     */
    @GET("api/{app}/mobile/{version}/{structureName}/structure")
    suspend fun getVersionedStructure(@Path("app") app: String,
                                      @Path("version") version: String,
                                      @Path("structureName") structureName: String,
                                      @QueryMap commonParams: Map<String, String>)
            : Response<StructureWsModel>
}
