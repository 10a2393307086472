/*
 * Serves the animation screens by loading menu structures, spot contents, channel program data and
 * playable stream sources from injected data services and handing each result to the UI as
 * LiveData. Each getter starts its own liveData block, so the work runs only while the returned
 * LiveData is observed. getMenuAnimation fetches a menu and passes it through mapAnimationResult,
 * which adds the first poster spot and a capped list of its contents. Spot contents are kept in an
 * in-memory map shared by getSpotAnimation and clearCache. Stream requests turn a Content and its
 * optional store into MediaContent before asking the stream service for a source.
 */
package com.beltenia.rmcbfmplay.app.animation

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import android.content.Context
import app.checkline.RepositoryApi
import app.catalog.Content
import app.catalog.SpotContents
import app.catalog.Store
import app.catalog.Structure
import app.catalog.Universe
import app.channel.Channel
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import app.content.api.ContentDataSource as ContentDataService
import app.content.ContentSource
import app.content.api.StoreDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import live.ChannelRepository
import app.live.LiveEpgDataService
import app.catalog2.MediaContent
import app.catalog2.Gen8StructureWithHighlight
import consent.ConsentRepository
import org.slf4j.LoggerFactory
import app.player.error.LiveStreamError
import app.display.findFirstPoster
import app.service2.ServiceLocator
import app.devsettings.StreamDataService

open class AnimationViewModel(
    private val gen8ContentDataService: ContentDataService,
    protected val gen8AnimationDataService: ContentSource,
    private val gen8StoreDataService: StoreDataSource,
    private val liveChannelsDataService: ChannelRepository,
    private val liveEpgDataService: LiveEpgDataService,
    private val authenticationDataService: RepositoryApi,
    private val streamDataService: StreamDataService,
    private val oneplusXDataService: ConsentRepository,
) : ViewModel() {
    companion object {
        private val LOG = LoggerFactory.getLogger(AnimationViewModel::class.java)
        /**
         * Ignores modelClass and always builds an AnimationViewModel. checkNotNull throws when the
         * extras carry no application, and the cast fails if the application is not
         * RmcBfmPlayApplication.
         */
        val FACTORY: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                val application = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
                val appComponent = (application as RmcBfmPlayApplication).appComponent
                return AnimationViewModel(
                    appComponent.contentDataSource(),
                    appComponent.contentSource(),
                    appComponent.storeDataSource(),
                    appComponent.liveChannelRepository(),
                    appComponent.liveEpgDataService(),
                    appComponent.remoteRepository(),
                    appComponent.streamDataService(),
                    appComponent.consentRepository(),
                ) as T
            }
        }
    }

    /**
     * Spot contents cached by spot id
     */
    private val cache = HashMap<String, SpotContents>()

    /**
     * This is the only place entries are removed, so after it the next getSpotAnimation call
     * fetches each spot again.
     */
    fun clearCache() {
        cache.clear()
    }

    /**
     * Adds the first poster spot of the menu and up to 10 of its contents, when it has any.
     */
    protected suspend fun mapAnimationResult(
        menuResult: DataResult<Structure>,
    ): DataResult<Gen8StructureWithHighlight> {
        // A menu failure is passed on with its own error. Every other path returns Success: when
        // there is no poster spot, the spot fetch fails or the spot has no contents, the menu
        // comes back without a highlight.
        return when (menuResult) {
            is DataResult.Success -> {
                val result = menuResult.result
                val spot = result.findFirstPoster()
                if (spot != null) {
                    when (val spotResult = gen8AnimationDataService.fetchStructure(spot.id, false)) {
                        is DataResult.Success -> {
                            val contents = spotResult.result.contents
                            if (contents.isNotEmpty()) {
                                // Caps the highlight at 10 items: a spot with 14 contents keeps
                                // its first 10, and one with 7 keeps all 7.
                                val finalContents = if (contents.size > 10) {
                                    contents.take(10)
                                } else {
                                    contents
                                }
                                DataResult.Success(
                                    Gen8StructureWithHighlight(
                                        result,
                                        spot,
                                        finalContents
                                    )
                                )
                            } else {
                                DataResult.Success(
                                    Gen8StructureWithHighlight(result)
                                )
                            }
                        }
                        is DataResult.Failure -> DataResult.Success(
                            Gen8StructureWithHighlight(result)
                        )
                    }
                } else {
                    DataResult.Success(
                        Gen8StructureWithHighlight(result)
                    )
                }
            }
            is DataResult.Failure -> DataResult.Failure(menuResult.error)
        }
    }

    /**
     * Get the streams of a bonus content
     */
    fun getContentAnimation(content: Content): LiveData<DataResult<*>> {
        return liveData {
            // Non-bonus content gets a NoStream failure and the block returns before any store
            // lookup or stream request.
            if (!content.isBonus) {
                emit(DataResult.Failure(DataError.AppError(LiveStreamError.NoStream)))
                return@liveData
            }


            // A null storeId skips the lookup, so fromBroadcast receives a null store.
            val contentStore = content.storeId?.let {
                gen8StoreDataService.getStore(it)
            }

            emit(
                streamDataService.createOtherSource(
                    content = MediaContent.FACTORY.fromBroadcast(content, contentStore),
                    streams = content.bonusStreams,
                )
            )

        }
    }

    /**
     * Get the structure of the selected menu with its highlighted spot
     */
    fun getMenuAnimation(menuId: String): LiveData<DataResult<Gen8StructureWithHighlight>> {
        return liveData {
            val menuResult = gen8AnimationDataService.getStructureByKey(menuId, false)
            emit(
                mapAnimationResult(menuResult)
            )
        }
    }

    /**
     * Get the epg of one channel
     */
    fun getChannelEpgAnimation(channelEpgId: String): LiveData<DataResult<*>> {
        return liveData {
            // When there is no current program, this emits a Failure with a plain DataError
            // instead of a null Success.
            emit(liveEpgDataService.getCurrentProgram(channelEpgId, false)?.let { DataResult.Success(it) } ?: DataResult.Failure(DataError<Nothing>()))

        }
    }

    /**
     * Get the contents of one spot
     */
    fun getSpotAnimation(spotId: String): LiveData<DataResult<SpotContents>> {
        return liveData {
            // A cache hit emits Success right away and skips the network fetch.
            val cached = cache.get(spotId)
            if (cached != null) {
                emit(DataResult.Success(cached))
            } else {
                val result = gen8AnimationDataService.fetchStructure(spotId, false)
                // Only successful results that have contents are cached, so empty or failed spots
                // are fetched again on the next call. The failure itself is still emitted
                // unchanged.
                if (result is DataResult.Success && result.result.contents.isNotEmpty()) {
                    cache.put(spotId, result.result)
                }
                emit(result)
            }
        }
    }

    /**
     * Get the trailer streams of one content
     */
    fun getContentList(content: Content): LiveData<DataResult<*>> {
        // Same flow as getContentAnimation, but it has no bonus check and it uses the content's
        // trailers as the streams.
        return liveData {
            val contentStore = content.storeId?.let {
                gen8StoreDataService.getStore(it)
            }

            emit(
                streamDataService.createOtherSource(
                    content = MediaContent.FACTORY.fromBroadcast(content, contentStore),
                    streams = content.trailers,
                )
            )

        }
    }

    fun getContent(contentId: String, agregIdRaw: String?, universe: Universe) =
        gen8ContentDataService.observeFavorite(contentId, agregIdRaw, universe)

    /**
     * Reads only the current value of the state once, without observing it. A non-null value
     * counts as signed in.
     */
    fun isSignedIn() = authenticationDataService.observeState().value != null

    fun isTrailerAutoplay(context: Context): Boolean {
        val sharedPreferencesService = ServiceLocator.getService(context)
        // Autoplay stays on when the setting has never been written.
        return sharedPreferencesService.getBoolean("settings", "trailer_autoplay", true)
    }

    /**
     * Get the first channel of an epgId.
     */
    fun getChannelEpg(channelEpgId: String): LiveData<Channel?> {
        return liveData {
            // Emits the first channel for the EPG id, or null when the lookup returns none.
            emit(liveChannelsDataService.getThematicsByEpg(channelEpgId).firstOrNull())
        }
    }

    /**
     * Same lookup as getChannelEpg, but it is called directly and returns the value instead of
     * wrapping it in LiveData.
     */
    fun getFirstChannel(channelEpgId: String): Channel? {
        return liveChannelsDataService.getThematicsByEpg(channelEpgId).firstOrNull()
    }

    fun getStore(storeId: String): Store? {
        return gen8StoreDataService.getStore(storeId)
    }

    fun saveTitle(title: String) {
        // The page view is sent on the IO dispatcher inside viewModelScope, so a pending send is
        // cancelled when the ViewModel is cleared. The title is wrapped as a single-element list.
        viewModelScope.launch(Dispatchers.IO) {
            oneplusXDataService.sendPageView(listOf(title))
        }
    }
}
