package api.content

import com.dalrera.android.tv.gen8.ws.animation.model.SpotContentsResponseWsModel
import com.dalrera.android.tv.gen8.ws.animation.model.StructureWsModel
import j20.f_2
import j20.s_2
import j20.t_2
import j20.u_2
import retrofit2.Response

/**
 * Each call merges the caller-supplied common query parameters into the request alongside its own
 * path and query values.
 */
internal interface ContentApi {

    /**
     * The current channel id is always sent as a query parameter next to the spot id in the path.
     */
    @f_2("api/mobile/v3/spot/{spotId}/content")
    suspend fun getSpotContent(@s_2("spotId") spotId: String,
                               @t_2("currentChannelId") currentChannelId: String,
                               @u_2 commonParams: Map<String, String>)
        : Response<SpotContentsResponseWsModel>

    @f_2("api/mobile/v2/menu/{menuId}/structure")
    suspend fun getMenuStructure(@s_2("menuId") menuId: String,
                                 @u_2 commonParams: Map<String, String>): Response<StructureWsModel>

    /**
     * The paged calls take page and size as query parameters; the range of page numbers the server
     * expects is not fixed here.
     */
    @f_2("api/mobile/v3/spot/favorites")
    suspend fun getFavorites(@t_2("page") page: Int,
                             @t_2("size") size: Int,
                             @u_2 commonParams: Map<String, String>)
        : Response<SpotContentsResponseWsModel>

    @f_2("api/mobile/v3/spot/continue-watching")
    suspend fun getContinueWatching(@t_2("page") page: Int,
                                    @t_2("size") size: Int,
                                    @u_2 commonParams: Map<String, String>)
            : Response<SpotContentsResponseWsModel>

    @f_2("api/mobile/v2/spot/all-audiences")
    suspend fun getAllAudiencesSpots(@t_2("page") page: Int,
                                     @t_2("size") size: Int,
                                     @u_2 commonParams: Map<String, String>)
            : Response<SpotContentsResponseWsModel>

    /**
     * Fetches further pages of one spot's contents, using the same response model as the first
     * page.
     */
    @f_2("api/mobile/v3/spot/{spotId}/more")
    suspend fun getMoreSpotContents(@s_2("spotId") spotId: String,
                                    @t_2("page") page: Int,
                                    @t_2("size") size: Int,
                                    @u_2 commonParams: Map<String, String>)
            : Response<SpotContentsResponseWsModel>

    @f_2("api/mobile/v3/tile/{tileId}/content")
    suspend fun getTileContent(@s_2("tileId") tileId: String,
                               @t_2("page") page: Int,
                               @t_2("size") size: Int,
                               @u_2 commonParams: Map<String, String>)
            : Response<SpotContentsResponseWsModel>

    /**
     * All three path segments are caller-supplied, so one method can serve any app, version and
     * structure name the server knows.
     */
    @f_2("api/{app}/mobile/{version}/{structureName}/structure")
    suspend fun getVersionedStructure(@s_2("app") app: String,
                                      @s_2("version") version: String,
                                      @s_2("structureName") structureName: String,
                                      @u_2 commonParams: Map<String, String>)
            : Response<StructureWsModel>
}
