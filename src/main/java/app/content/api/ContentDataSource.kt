package app.content.api

import androidx.lifecycle.LiveData
import app.catalog.ContentDetails
import app.catalog.PagedResults
import app.catalog.Universe
import app.channel2.ContentUniverse
import com.dalrera.android.services.common.api.data.DataResult

/** The catalogue's contents as the screens read them (app.content.sync.ContentRepository2). */
interface ContentDataSource {
    suspend fun loadContentDetails(contentUrl: String, universe: Universe): DataResult<ContentDetails>

    /** A page of a season's episodes, in the given order ("asc"/"desc") and sort field. */
    suspend fun fetchEpisodes(seasonId: String, page: Int, size: Int, sorting: String, sortBy: String): DataResult<PagedResults>

    suspend fun fetchBonuses(videoId: String): DataResult<List<ContentDetails>>

    /** Contents like the given one (its similar list). */
    suspend fun fetchSimilar(contentId: String): DataResult<List<ContentDetails>>

    /** Whether the content is one of the profile's favourites, kept up to date. */
    fun observeFavorite(contentId: String, plurimediaId: String?, universe: Universe): LiveData<Boolean>

    /** Removes the given contents from the profile's continue-watching list (my videos, first tab). */
    suspend fun fetchContentIds(ids: List<String>): DataResult<*>

    /** Removes the given contents, each with its universe, from the profile's favourites (my videos, second tab). */
    suspend fun fetchContentsWithProviders(contents: List<ContentUniverse>): DataResult<*>
}
