/*
 * ViewModel for playback that delegates content, store, stream and device-mode queries to services
 * handed in by its factory. Stream calls are wrapped in liveData builders, so each request runs
 * when the returned LiveData gains an active observer and emits a single result. The companion
 * factory builds the model from the application's component found in the creation extras.
 */
package playback

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewmodel.CreationExtras
import app.data.MaxDeviceProvider
import app.devsettings.SettingsSource
import app.devsettings.StreamDataService
import app.catalog2.MediaContent
import app.res.ExtendedResIds
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import logging.Logger2
import logging.LoggerFactory
import diagnostics.DiagnosticsHelper
import content.ContentDataService
import content.StoreDataService
import playable.PlayableItem

class PlaybackViewModel(
    private val gen8ContentDataService: ContentDataService,
    private val maxDeviceProvider: MaxDeviceProvider,
    private val developerModeDataService: SettingsSource,
    private val streamDataService: StreamDataService,
    private val gen8StoreDataService: StoreDataService
) : ViewModel() {
    private var liveResult = MutableLiveData<Any>()

    fun loadContent(contentId: String?, callback: String?) =
        gen8ContentDataService.load(contentId, callback)

    /**
     * The suspending call runs inside the builder's coroutine; each call to this method returns a
     * new LiveData and so starts its own request once observed.
     */
    fun streamPlayable(mediaContent: MediaContent?, playableItem: PlayableItem) = liveData {
        val response = streamDataService.streamPlayable(mediaContent, playableItem)
        emit(response)
    }

    fun streamPlaylist(
        mediaContent: MediaContent?, gen8Streams: List<Playable>
    ) = liveData {
        emit(streamDataService.streamPlaylist(mediaContent, gen8Streams))
    }

    fun isMaxDeviceActive() = maxDeviceProvider.isActive()

    /**
     * Reads the state once and writes false only when it was active, so an inactive provider sees
     * no setter call.
     */
    fun disableMaxDevice() = maxDeviceProvider.isActive().let { enabled ->
        if (enabled) {
            maxDeviceProvider.setActive(false)
        }
    }

    fun loadStore(storeId: String) = gen8StoreDataService.getStore(storeId)

    fun showDiagnostics(context: Context, diagnosticData: String) {
        DiagnosticsHelper.show(
            context = context,
            title = context.getString(ExtendedResIds.titleRes),
            message = diagnosticData,
            buy = ExtendedResIds.titleRes,
            cancel = ExtendedResIds.buttonRes,
        )
    }

    /**
     * Availability gates the flag: an unavailable service yields false whatever isEnabled() would
     * return.
     */
    fun isDeveloperModeEnabled(): Boolean {
        return when {
            !developerModeDataService.isAvailable() -> false
            developerModeDataService.isEnabled() -> true
            else -> false
        }
    }

    companion object {
        private val LOG: Logger2 = LoggerFactory.create(
            PlaybackViewModel::class.java
        )

        val factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(
                modelClass: Class<T>,
                extras: CreationExtras
            ): T {
                // checkNotNull throws IllegalStateException when the extras carry no application,
                // and the cast below throws ClassCastException if it is not RmcBfmPlayApplication.
                val application = checkNotNull(extras[APPLICATION_KEY])
                val appComponent = (application as RmcBfmPlayApplication).getAppComponent()
                // Arguments bind by position: playerMode becomes the developer-mode source and
                // playerFactory2 the stream service.
                return PlaybackViewModel(
                    appComponent.contentDataService, appComponent.maxDeviceProvider, appComponent.playerMode,
                    appComponent.playerFactory2, appComponent.storeDataService
                ) as T
            }
        }
    }
}
