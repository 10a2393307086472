/*
 * Declares suspending Retrofit endpoints scoped to one profile: reading favorite ids and
 * continue-watching entries, adding and removing single favorites, and bulk removals. Every call
 * puts profileId in the path and appends commonParamsWithToken as query parameters. It returns the
 * raw Response, with a Unit body for write calls, so callers judge success from the status code.
 */
package app.remote.api

import com.dalrera.android.tv.gen8.ws.content.model.ContinueWatchingWsModel
import com.dalrera.android.tv.gen8.ws.content.model.DeleteFavoriteIdsRequestWsModel
import com.dalrera.android.tv.gen8.ws.content.model.FavoriteIdWsModel
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ProfileApi {

    @GET(value = "api/mobile/v2/profiles/{profileId}/favoriteIds")
    suspend fun getFavoriteIds(
        @Path("profileId") profileId: String,
        @QueryMap commonParamsWithToken: Map<String, String>
    ): Response<List<FavoriteIdWsModel>>

    @GET(value = "api/mobile/v3/profiles/{profileId}/continue-watching")
    suspend fun getContinueWatching(
        @Path("profileId") profileId: String,
        @QueryMap commonParamsWithToken: Map<String, String>
    ): Response<List<ContinueWatchingWsModel>>

    @HTTP(hasBody = true, method = "DELETE", path = "api/mobile/v2/profiles/{profileId}/continue-watching")
    suspend fun removeContinueWatching(
        @Path("profileId") profileId: String,
        @Body continueWatchingIdsRequest: List<String>,
        @QueryMap commonParamsWithToken: Map<String, String>
    ): Response<Unit>

    @DELETE(value = "api/mobile/v1/profiles/{profileId}/favorites/{contentId}")
    suspend fun removeFavorite(
        @Path("profileId") profileId: String,
        @Path("contentId") contentId: String,
        @Query("universe") universe: String,
        @QueryMap commonParamsWithToken: Map<String, String>
    ): Response<Unit>

    /**
     * This PUT uses the same path that removeFavorite deletes from, and both send universe as a
     * query parameter.
     */
    @PUT(value = "api/mobile/v1/profiles/{profileId}/favorites/{contentId}")
    suspend fun addFavorite(
        @Path("profileId") profileId: String,
        @Path("contentId") contentId: String,
        @Query("universe") universe: String,
        @QueryMap commonParamsWithToken: Map<String, String>
    ): Response<Unit>

    /**
     * This is the bulk counterpart to removeFavorite, and it sends a request model rather than a
     * bare id list as the DELETE body.
     */
    @HTTP(hasBody = true, method = "DELETE", path = "api/mobile/v1/profiles/{profileId}/favorites")
    suspend fun removeFavorites(
        @Path("profileId") profileId: String,
        @Body favoriteIdsRequest: DeleteFavoriteIdsRequestWsModel,
        @QueryMap commonParamsWithToken: Map<String, String>
    ): Response<Unit>
}
