/*
 * Loads everything the programme player screen shows through the content, store, subscription and
 * stream services. Most getters wrap one suspend call in a liveData block that runs when first
 * observed and emits a single value, so each call yields a fresh LiveData and a fresh request. The
 * episode getters share seasonEpisodes, which reads one page of a season in sequence order, and
 * firstEpisode builds on it to resolve a series or a season into an episode. The factory takes its
 * dependencies from the application's container.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.liveData
import androidx.lifecycle.viewmodel.CreationExtras
import app.BaseApplication
import app.account2.ActiveAccount
import app.catalog.Content
import app.catalog.SortDirection
import app.catalog.SortField
import app.catalog.ContentDetails
import app.catalog.Store
import app.catalog.Universe
import app.catalog.Gen8Stream
import app.catalog2.ItemKind
import app.catalog2.MediaContent
import app.content.api.ContentDataSource
import app.content.api.StoreDataSource
import app.devsettings.StreamDataService
import app.core.AppContainer
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import player.media.MediaStream
import playable.PlayableItem
import playable.PlayableCatalog
import repository.SubscriptionRepository

/**
 * Data of the programme player screen (FipPlayerFragment): the content, its options, episodes,
 * bonuses and similar contents, and the signed-in account. Each call returns a new LiveData that
 * loads once when observed.
 */
class FipPlayerViewModel(
    private val contentDataSource: ContentDataSource,
    private val storeDataSource: StoreDataSource,
    private val subscriptionRepository: SubscriptionRepository,
    private val activeAccount: LiveData<ActiveAccount?>,
    private val streamDataService: () -> StreamDataService,
) : ViewModel() {

    companion object {
        /**
         * Only the first page is ever read, so no episode getter sees episodes past the 50th in
         * sequence order.
         */
        private const val EPISODES_PAGE_SIZE = 50

        /**
         * A single shared factory that needs APPLICATION_KEY in the creation extras and throws
         * when the key is absent or the application is not a BaseApplication.
         */
        private val FACTORY = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                val app = checkNotNull(extras[APPLICATION_KEY]) as BaseApplication
                val container = app.getAppComponent() as AppContainer
                // The stream service is passed as a function reference, so it is fetched from the
                // container each time a stream is built rather than at creation.
                return FipPlayerViewModel(
                    container.contentDataSource(),
                    container.storeDataSource(),
                    container.subscriptionRepository(),
                    container.activeAccount(),
                    container::streamDataService,
                ) as T
            }
        }

        fun provideFactory(): ViewModelProvider.Factory = FACTORY
    }

    fun getActiveAccount(): LiveData<ActiveAccount?> = activeAccount

    /**
     * A synchronous lookup, unlike the LiveData getters around it.
     */
    fun getStore(storeId: String): Store? = storeDataSource.getStore(storeId)

    fun getContentDetails(contentId: String, universe: Universe): LiveData<DataResult<ContentDetails>> = liveData {
        emit(contentDataSource.loadContentDetails(contentId, universe))
    }

    /**
     * The content to play for a series or season: its first episode, in episode order. A series
     * goes through its first season. Null when nothing can be found.
     */
    fun getFip(contentId: String, itemKind: ItemKind? = null): LiveData<ContentDetails?> = liveData {
        emit(firstEpisode(contentId, itemKind))
    }

    fun getPlayableCatalog(contentId: String, universe: Universe): LiveData<DataResult<PlayableCatalog>> = liveData {
        emit(subscriptionRepository.loadContentOptions(contentId, universe))
    }

    fun getBonuses(parentId: String): LiveData<DataResult<List<ContentDetails>>> = liveData {
        emit(contentDataSource.fetchBonuses(parentId))
    }

    /** The episodes following this one in its season; empty for a content outside a season. */
    fun getEpisodes(content: ContentDetails): LiveData<DataResult<List<ContentDetails>>> = liveData {
        // A content with no season has no following episodes, which is reported as an empty
        // success.
        val seasonId = content.seasonId
        if (seasonId == null) {
            emit(DataResult.Success(emptyList()))
        } else {
            // For episodes e1, e2, e3 and content e2, dropWhile keeps e2 and e3 and drop(1) leaves
            // e3; a content missing from the page gives an empty list, and failures pass through
            // unchanged.
            emit(when (val result = seasonEpisodes(seasonId)) {
                is DataResult.Success -> DataResult.Success(result.result.dropWhile { it.id != content.id }.drop(1))
                is DataResult.Failure -> result
            })
        }
    }

    /** The episode after this one in its season, or null. */
    fun getNextContent(content: ContentDetails): LiveData<ContentDetails?> = liveData {
        // Any failure, such as a missing season, becomes null; the next episode is found as in
        // getEpisodes, and only the first one is kept.
        val episodes = content.seasonId?.let { seasonEpisodes(it) as? DataResult.Success }?.result
        emit(episodes?.dropWhile { it.id != content.id }?.drop(1)?.firstOrNull())
    }

    /** The stream of a content's playable item (the cast receiver plays it). */
    fun getVodStream(content: MediaContent?, item: PlayableItem): LiveData<DataResult<MediaStream>> = liveData {
        // A null content fails at once without touching the stream service; otherwise the service
        // is resolved now and called with a null third argument.
        emit(
            if (content == null) DataResult.Failure(DataError<Nothing>(IllegalStateException("no content to play")))
            else streamDataService().createVodSource(content, item, null)
        )
    }

    /** The stream of a bonus, made of its catalogue streams. */
    fun getBonusStream(content: MediaContent?, streams: List<Gen8Stream>): LiveData<DataResult<MediaStream>> = liveData {
        emit(streamDataService().createOtherSource(content, streams))
    }

    /** Contents like this one; empty when they can't be loaded. */
    fun getRecommendations(content: ContentDetails): LiveData<List<Content>> = liveData {
        // A failed load gives the same empty list as a load with no results.
        emit((contentDataSource.fetchSimilar(content.id) as? DataResult.Success)?.result ?: emptyList())
    }

    /** The episodes of a season, in episode order (the programme page's episode list). */
    fun getSeasonEpisodes(seasonId: String): LiveData<DataResult<List<ContentDetails>>> = liveData {
        emit(seasonEpisodes(seasonId))
    }

    /** Whether the content is one of the profile's favourites, kept up to date. */
    fun observeFavorite(content: ContentDetails): LiveData<Boolean> =
        contentDataSource.observeFavorite(content.id, content.groupId, content.universe)

    /** Adds the content to the profile's favourites, or removes it. */
    fun setFavorite(content: ContentDetails, favorite: Boolean): LiveData<DataResult<*>> = liveData {
        // Emits whatever the add or remove call returns, so observers see the raw result of the
        // chosen call.
        emit(
            if (favorite) contentDataSource.addFavorite(content.id, content.groupId, content.universe)
            else contentDataSource.removeFavorite(content.id, content.groupId, content.universe)
        )
    }

    /**
     * Reads offset 0 with a page size of 50 in ascending sequence order, and drops results that
     * are not ContentDetails, so the list can be shorter than the page.
     */
    private suspend fun seasonEpisodes(seasonId: String): DataResult<List<ContentDetails>> =
        when (val result = contentDataSource.fetchEpisodes(seasonId, 0, EPISODES_PAGE_SIZE, SortDirection.ASC, SortField.SEQUENCE)) {
            is DataResult.Success -> DataResult.Success(result.result.results.filterIsInstance<ContentDetails>())
            is DataResult.Failure -> result
        }

    private suspend fun firstEpisode(contentId: String, itemKind: ItemKind?): ContentDetails? {
        // The details are always loaded in the PROVIDER universe, and a failed load ends the
        // lookup with null.
        val details = (contentDataSource.loadContentDetails(contentId, Universe.PROVIDER) as? DataResult.Success)?.result
            ?: return null
        // A null itemKind treats the id as a series and uses its first season, while any other
        // kind treats the content itself as the season; for example, a series with seasons s1 and
        // s2 resolves to s1.
        val seasonId = if (itemKind == null) details.seasons.firstOrNull()?.id else details.id
        // A missing season, a failed fetch or an empty season all give null.
        return seasonId?.let { (seasonEpisodes(it) as? DataResult.Success)?.result?.firstOrNull() }
    }
}
