/*
 * Declares a Retrofit suspend call that fetches one page of text search results, with common query
 * parameters supplied by the caller.
 */
package search.api

import com.dalrera.android.tv.gen8.ws.search.model.SearchResponseWsModel
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * This interface describes the search web service calls
 */
@Suppress("KDocMissingDocumentation")
interface SearchApi {
    /**
     * The path text is marked encoded, so Retrofit inserts it as given and callers must
     * percent-encode it first, as SearchRepository does.
     */
    @GET("api/mobile/v3/search/text/{text}")
    suspend fun searchText(
        @Path(value = "text", encoded = true) text: String,
        @Query("page") page: Int,
        @Query("size") size: Int,
        @QueryMap commonParams: Map<String, String>
    ): Response<SearchResponseWsModel>
}
