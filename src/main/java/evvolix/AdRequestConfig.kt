/*
 * Turns IMA video ad player callbacks into one observable player state. Callbacks that change
 * state post an AdPlayerState through postValue, so they may run on any thread. Observers get the
 * value later on the main thread, and quick successive posts can merge into the last one.
 */
package evvolix

import androidx.lifecycle.MutableLiveData

import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate

import logging.Logger2
import logging.LoggerFactory

class AdRequestConfig : VideoAdPlayer.VideoAdPlayerCallback {
    // state vars
    val playerState = MutableLiveData<AdPlayerState>()

    override fun onAdProgress(adMediaInfo: AdMediaInfo, videoProgressUpdate: VideoProgressUpdate) {
    }

    override fun onBuffering(adMediaInfo: AdMediaInfo) {
        playerState.postValue(AdPlayerState.BUFFERING)
    }

    override fun onContentComplete() {

    }

    override fun onEnded(adMediaInfo: AdMediaInfo) {
        // When an ad ends, the state returns to NONE rather than to a separate finished state.
        playerState.postValue(AdPlayerState.NONE)
    }

    override fun onError(adMediaInfo: AdMediaInfo) {
    }

    override fun onLoaded(adMediaInfo: AdMediaInfo) {
    }

    override fun onPause(adMediaInfo: AdMediaInfo) {
        playerState.postValue(AdPlayerState.PAUSED)
    }

    override fun onPlay(adMediaInfo: AdMediaInfo) {
        playerState.postValue(AdPlayerState.PLAYING)
    }

    override fun onResume(adMediaInfo: AdMediaInfo) {
        // Resume maps to the same PLAYING as onPlay, so observers cannot tell the two apart.
        playerState.postValue(AdPlayerState.PLAYING)
    }

    override fun onVolumeChanged(adMediaInfo: AdMediaInfo, percentage: Int) {
    }

    companion object {
        private val logger: Logger2 = LoggerFactory.getLogger(AdRequestConfig::class.java)
    }
}
