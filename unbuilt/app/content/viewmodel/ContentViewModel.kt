/*
 * Exposes content, store, season, series, stream, authentication and consent data to the UI,
 * mostly by delegating to services supplied through the constructor. Calls that are already
 * suspending are wrapped in liveData builders, which run the call once when observed and emit a
 * single result. Other methods return the service's own result unchanged. The companion factory
 * builds each instance from the application's component, so no service is created here.
 */
package app.content.viewmodel

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import app.catalog.ApiError
import app.catalog.ContentDetails
import app.catalog.Universe
import app.catalog2.ItemKind
import app.catalog2.MediaContent
import app.checkline.RepositoryApi
import consent.ConsentRepository
import app.data.ContentRepository
import app.devsettings.EpisodeDataService
import app.devsettings.StreamDataService
import app.display.PlayerResourceLoader
import app.gen8.ContentDataService
import app.gen8.StoreDataService
import app.livechannel.ChannelRepository
import logging.Logger2
import logging.LoggerFactory
import playable.PlayableItem
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds no mutable state of its own; every result comes from one of the eight injected services.
 */
class ContentViewModel(
    private val gen8ContentDataService: ContentDataService,
    private val authenticationDataService: RepositoryApi,
    private val gen8StoreDataService: StoreDataService,
    private val liveChannelDataService: ChannelRepository,
    private val episodeDataService: EpisodeDataService,
    private val cacheProvider: ContentRepository,
    private val streamDataService: StreamDataService,
    private val oneplusXDataService: ConsentRepository
) : ViewModel() {


    /**
     * The liveData block starts when the LiveData gains an active observer and is cancelled if
     * observers leave for long enough before it finishes.
     */
    fun getStore(storeId: String) = liveData {
        val result = gen8StoreDataService.getStore(storeId)
        emit(result)
    }

    fun getStoreById(storeId: String) = gen8StoreDataService.getStoreById(storeId)

    /**
     * Runs in viewModelScope on the main dispatcher, so the send is cancelled when this view model
     * is cleared, and callers get no result back.
     */
    fun sendDetailsToOne(details: ContentDetails){
        viewModelScope.launch(Dispatchers.Main) {
            oneplusXDataService.sendDetailsPageView(details)
        }
    }

    fun getSeason(seasonId: String, displayMode: ItemKind) = episodeDataService.getSeason(seasonId, displayMode)

    /**
     * Universe defaults to PROVIDER when the caller omits it.
     */
    fun getSeries(seriesId: String, universe: Universe = Universe.PROVIDER) = episodeDataService.getSeries(seriesId, universe)

    fun getAuthenticationState() = authenticationDataService.observeState()


    fun observeContentFromCache(contentId: String) = liveData {
        val result = loadCachedContent(contentId)
        emit(result)
    }

    fun getPlayableStreamObservable(
        mediaContent: MediaContent?,
        playableItem: PlayableItem
    ) = liveData {
        val result = streamDataService.getPlayableStream(mediaContent, playableItem)
        emit(result)
    }

    fun getContentByID(contentId: String, universe: Universe) = liveData {
        val result = cacheProvider.getDetail(contentId, universe)
        emit(result)
    }

    fun getContent(contentId: String?, universe: String?) = gen8ContentDataService.getContent(contentId, universe)

    /**
     * The page size is fixed at 10 items; a null page is passed through for the service to
     * interpret.
     */
    fun getSeasonPagedData(seasonId: String, page: Int?) = episodeDataService.getSeasonPaged(seasonId, 10, page)

    fun getContentTransaction(contentId: String, universe: Universe) = liveData {
        val result = cacheProvider.getTransaction(contentId, universe)
        emit(result)
    }

    /**
     * When PlayerResourceLoader cannot determine a kind for the episode, REPLAY is used, matching
     * the fallback in observeVariantStream.
     */
    fun observeVariants(episode: ContentDetails) =
        episodeDataService.getEpisodePlayback(
            episode.id,
            episode.seasonTitle,
            episode.seriesId,
            PlayerResourceLoader.getItemKind(episode) ?: ItemKind.REPLAY
        )

    fun observeVariantStream(episode: ContentDetails) = liveData {
        val displayKind = PlayerResourceLoader.getItemKind(episode) ?: ItemKind.REPLAY
        val result = episodeDataService.getEpisodeStream(episode.id, episode.seasonTitle, displayKind)
        emit(result)
    }


    // Similar contents can only be loaded for provider contents that have a season number.
    fun getSimilarContentObservable(contentDetails: ContentDetails) = liveData {

        // TextUtils.isEmpty returns true for both null and "", so this branch is reached only with
        // a non-null, non-empty season number, which the !! below relies on.
        if (contentDetails.universe == Universe.PROVIDER &&
            !TextUtils.isEmpty(contentDetails.seasonNumber)
        ) {

            // The season number is what is passed as the seasonId argument of the filtered lookup.
            emit(loadCachedSimilarContents(contentDetails.id, contentDetails.seasonNumber!!))
        } else {
            // Any non-provider content, or content without a season number, yields a Failure
            // wrapping an AppError message instead of calling the cache.
            emit(
                DataResult.Failure(
                    DataError.AppError(ApiError.MessageError("Cannot retrieve similar contents"))
                )
            )
        }
    }

    private suspend fun loadCachedSimilarContents(
        contentId: String,
        seasonId: String
    ) = cacheProvider.getFilteredList(contentId, seasonId)

    private suspend fun loadCachedContent(contentId: String) = cacheProvider.getList(contentId)

    /**
     * Emits exactly one result from streamDataService, computed from the optional media content
     * and an untyped stream list.
     */
    fun getStreamsObservable(mediaContent: MediaContent?, gen8Streams: List<*>) = liveData {
        emit(streamDataService.getStreams(mediaContent, gen8Streams))
    }

    fun getContentDetails(contentId: String, seasonId: String?, universe: Universe) = gen8ContentDataService.getContentDetails(contentId, seasonId, universe)

    companion object {
        // Returns the same factory instance on every call.
        fun getFactory(): ViewModelProvider.Factory {
            return VIEW_MODEL_FACTORY
        }

        private val LOGGER: Logger2 = LoggerFactory.getLogger(
            ContentViewModel::class.java
        )

        private val VIEW_MODEL_FACTORY = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(
                modelClass: Class<T>,
                extras: CreationExtras
            ): T {
                // checkNotNull throws IllegalStateException when the extras carry no application,
                // and the cast below throws ClassCastException for any other Application type.
                val application = checkNotNull(extras[APPLICATION_KEY])
                val appComponent = (application as RmcBfmPlayApplication).appComponent

                // modelClass is never checked, so a ContentViewModel is built whatever class was
                // requested, and the unchecked cast to T is suppressed.
                @Suppress("UNCHECKED_CAST")
                return ContentViewModel(
                    appComponent.getContentDataService(),
                    appComponent.getRemoteRepository(),
                    appComponent.getStoreDataService(),
                    appComponent.getLiveChannelDataService(),
                    appComponent.getEpisodeDataService(),
                    appComponent.getCacheProvider(),
                    appComponent.getPlayerFactory2(),
                    appComponent.getOneplusXDataService()
                ) as T
            }
        }
    }
}
