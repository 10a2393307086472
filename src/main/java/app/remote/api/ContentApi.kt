/*
 * Declares suspending Retrofit endpoints that fetch a content item's bonuses, similar items, paged
 * episodes and detail. Each call substitutes contentId into the URL path and appends the given
 * query maps. It returns the raw Response, so callers check the HTTP status and body themselves.
 */
package app.remote.api

import com.dalrera.android.tv.gen8.ws.content.model.ContentDetailWsModel
import com.dalrera.android.tv.gen8.ws.content.model.GetBonusesResponseWsModel
import com.dalrera.android.tv.gen8.ws.content.model.GetEpisodesResponseWsModel
import com.dalrera.android.tv.gen8.ws.model.GaiaContentWsModel
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ContentApi {

    @GET(value = "api/mobile/v1/content/{contentId}/bonuses")
    suspend fun getBonuses(
        @Path("contentId") contentId: String,
        @QueryMap cdnCommonParams: Map<String, String>
    ): Response<GetBonusesResponseWsModel>

    /**
     * Both maps are appended as query parameters, so a key present in each is sent twice.
     */
    @GET(value = "api/mobile/v2/content/{contentId}/similar")
    suspend fun getSimilarContent(
        @Path("contentId") contentId: String,
        @QueryMap params: Map<String, String>,
        @QueryMap cdnCommonParams: Map<String, String>
    ): Response<List<GaiaContentWsModel>>

    /**
     * page and size select the slice of episodes; sorting and sortBy are sent exactly as given,
     * with no checking here.
     */
    @GET(value = "api/mobile/v2/content/{contentId}/episodes")
    suspend fun getEpisodes(
        @Path("contentId") contentId: String,
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("sorting") sorting: String,
        @Query("sortBy") sortBy: String,
        @QueryMap cdnCommonParams: Map<String, String>
    ): Response<GetEpisodesResponseWsModel>

    /**
     * universe and the boolean flag become query parameters, and the flag is sent as the text true
     * or false.
     */
    @GET(value = "api/mobile/v2/content/{contentId}/detail")
    suspend fun getContentDetail(
        @Path("contentId") contentId: String,
        @Query("universe") universe: String,
        @Query("isProductSeasonWithEpisodes") isProductSeasonWithEpisodes: Boolean,
        @QueryMap cdnCommonParams: Map<String, String>
    ): Response<ContentDetailWsModel>
}
