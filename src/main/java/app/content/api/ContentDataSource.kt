/*
 * Declares what the screens read from the catalogue and how they change the profile's lists, each
 * suspending call answering with a DataResult. The favourites and continue watching are kept on
 * the device. The refresh calls reload them, the find and observe calls read them, and refreshAll
 * forgets them. The observe calls return LiveData that follows later changes, while the find call
 * reads once.
 */
package app.content.api

import androidx.lifecycle.LiveData
import app.catalog.Content
import app.catalog.ContentDetails
import app.catalog.ContinueWatching
import app.catalog.PagedResults
import app.catalog.SortDirection
import app.catalog.SortField
import app.catalog.Universe
import app.channel2.ContentUniverse
import com.dalrera.android.services.common.api.data.DataResult

/** The catalogue's contents as the screens read them (app.content.sync.ContentRepository2). */
interface ContentDataSource {
    /** Forgets the profile's lists (favourites, continue watching) kept on the device. */
    suspend fun refreshAll()

    /**
     * Loads one content's full details, given by its URL and read within the given universe.
     */
    suspend fun loadContentDetails(contentUrl: String, universe: Universe): DataResult<ContentDetails>

    /** A page of a season's episodes, in the given order and sort field. */
    suspend fun fetchEpisodes(seasonId: String, page: Int, size: Int, sortOrder: SortDirection, watchedFilter: SortField): DataResult<PagedResults>

    suspend fun fetchBonuses(videoId: String): DataResult<List<ContentDetails>>

    /** Contents like the given one (its similar list). */
    suspend fun fetchSimilar(url: String): DataResult<List<Content>>

    /** Removes the content from the profile's favourites. */
    suspend fun removeFavorite(favoriteId: String, plurimediaId: String?, universe: Universe): DataResult<*>

    /** Adds the content to the profile's favourites. */
    suspend fun addFavorite(favoriteId: String, plurimediaId: String?, universe: Universe): DataResult<*>

    /** Whether the content is one of the profile's favourites, kept up to date. */
    fun observeFavorite(contentId: String, plurimediaId: String?, universe: Universe): LiveData<Boolean>

    /**
     * AppContainer.followProfileLists calls this and then refreshContinueWatching each time a
     * signed-in account is seen, without reading either result.
     */
    suspend fun refreshFavorites(): DataResult<Boolean>

    suspend fun refreshContinueWatching(): DataResult<Boolean>

    /**
     * One-shot form of observeContinueWatching below, taking the same two nullable keys; null when
     * no entry is found.
     */
    suspend fun findContinueWatching(plurimediaUrl: String?, plurimediaId: String?): ContinueWatching?

    fun observeContinueWatching(plurimediaUrl: String?, plurimediaId: String?): LiveData<ContinueWatching?>

    /** Removes the given contents from the profile's continue-watching list (my videos, first tab). */
    suspend fun removeContinueWatching(items: List<String>): DataResult<*>

    /** Removes the given contents, each with its universe, from the profile's favourites (my videos, second tab). */
    suspend fun removeFavorites(items: List<ContentUniverse>): DataResult<*>
}
