/*
 * Gives the player screens their streams and content data as one-shot LiveData built with the
 * liveData builder, each call starting its own request through the app container's data services.
 * Alongside, it keeps the state the players share in the activity: the isSeeking flag
 * PlayerController writes during a drag, the loading flag around loadStream, and the device limit
 * read from MaxDeviceProvider.
 */
package com.beltenia.rmcbfmplay.app.player

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.liveData
import androidx.lifecycle.viewmodel.CreationExtras
import app.BaseApplication
import app.catalog.ContinueWatching
import app.catalog.Gen8Stream
import app.catalog.Store
import app.catalog2.MediaContent
import app.content.api.ContentDataSource
import app.content.api.StoreDataSource
import app.catalog.ContentDetails
import app.catalog.Universe
import app.core.AppContainer
import app.data.MaxDeviceProvider
import app.devsettings.StreamDataService
import app.player.error.LiveStreamError
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import player.media.MediaStream
import playable.PlayableItem

/**
 * State the players share in the activity: the streams they load (a programme's offer, a list of
 * catalogue streams), whether a load runs, the seek bar drag, the device limit and sharing.
 */
class PlayerViewModel(
    private val streamDataService: StreamDataService,
    private val contentDataSource: ContentDataSource,
    private val storeDataSource: StoreDataSource,
    private val maxDeviceProvider: MaxDeviceProvider,
) : ViewModel() {

    companion object {
        val factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                // The container comes from the application in the creation extras; the requested
                // modelClass is ignored and the cast is unchecked.
                val container = (checkNotNull(extras[APPLICATION_KEY]) as BaseApplication).getAppComponent() as AppContainer
                return PlayerViewModel(container.streamDataService(), container.contentDataSource(), container.storeDataSource(), container.maxDeviceProvider) as T
            }
        }
    }

    /** True while the user drags a player's seek bar. */
    val isSeeking = MutableLiveData(false)

    /** Playback stops when the account's device limit was reached. */
    val isAlwaysOn: Boolean
        get() = maxDeviceProvider.isActive()

    /**
     * True only while a loadStream block runs, and that block starts when its LiveData is first
     * observed, not when loadStream is called.
     */
    private var loading = false

    fun isLoading(): Boolean = loading

    /**
     * If the block is cancelled mid-load (the builder cancels it some time after its last observer
     * leaves), loading stays true until this runs.
     */
    fun reset() {
        loading = false
    }

    fun getStoreById(storeId: String): Store? = storeDataSource.getStore(storeId)

    /** The stream of a programme's playable offer; no content fails with NoContext. */
    fun loadStream(contentDetail: MediaContent?, playableItem: PlayableItem): LiveData<DataResult<MediaStream>> = liveData {
        loading = true
        val result = if (contentDetail == null) {
            DataResult.Failure(DataError.AppError(LiveStreamError.NoContext))
        } else {
            streamDataService.createVodSource(contentDetail, playableItem, null)
        }
        // Cleared before emit, so an observer reading isLoading in its callback already sees
        // false.
        loading = false
        emit(result)
    }

    /** The stream made from a list of catalogue streams (bonuses, trailers). */
    fun getBonusSource(content: MediaContent?, streams: List<Gen8Stream>): LiveData<DataResult<MediaStream>> = liveData {
        // No loading flag is set here, unlike loadStream.
        emit(streamDataService.createOtherSource(content, streams))
    }

    fun getContentDetails(contentId: String, universe: Universe): LiveData<DataResult<ContentDetails>> = liveData {
        emit(contentDataSource.loadContentDetails(contentId, universe))
    }

    /** The programme's continue-watching entry, kept up to date; a programme without one gives no value. */
    fun getContinueWatching(contentId: String, seasonNumber: Int?): LiveData<ContinueWatching>? =
        MediatorLiveData<ContinueWatching>().apply {
            // Null entries are skipped, so the mediator keeps its last entry; the function itself
            // never returns null.
            addSource(contentDataSource.observeContinueWatching(contentId, null)) { entry -> entry?.let { value = it } }
        }

    fun shareVideo(context: Context, content: String) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, content)
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the chooser; the null title
        // leaves the system's default.
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
