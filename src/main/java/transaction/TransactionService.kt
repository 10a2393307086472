/*
 * Declares the Retrofit GET endpoints for content options and SVOD subscriptions. The shared query
 * parameters arrive as a map and are appended to each request's query string.
 */
package transaction

import com.dalrera.android.tv.gen8.ws.transaction.model.ContentOptionWsModel
import com.dalrera.android.tv.gen8.ws.transaction.model.SvodSubscriptionWsModel
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

internal interface TransactionService {

    /**
     * The content id fills the path segment, and the universe label is sent as a query parameter.
     */
    @GET("api/mobile/v4/content/{contentId}/options")
    suspend fun fetchContentOptions(
        @Path("contentId") contentId: String,
        @Query("universe") universe: String,
        @QueryMap commonParamsWithToken: Map<String, String>
    ): Response<List<ContentOptionWsModel>>

    @GET("api/mobile/v2/svod/customer/subscriptions")
    suspend fun fetchSvodSubscriptions(
        @QueryMap commonParams: Map<String, String>
    ): Response<List<SvodSubscriptionWsModel>>
}
