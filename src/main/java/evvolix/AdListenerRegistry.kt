/*
 * Contract for the ads loader the player drives: it wraps a content source into an ad-aware
 * source, then receives the player view, content progress, pause and release, and IMA's event and
 * error listeners.
 */
package evvolix

import androidx.media3.common.AdViewProvider
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ads.AdsMediaSource
import androidx.media3.ui.PlayerView
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent

/** What the player drives on an ads loader: wrapping content in ads, the view, progress, pause and release, IMA's event and error listeners. */
interface AdListenerRegistry {
    /**
     * The two load methods differ only in how the ads are given: a tag URL to fetch, or the ad
     * response text itself; both may return null.
     */
    fun loadAdsFromTagUrl(contentMediaSource: MediaSource, adTagUrl: String?, progressUpdate: ExoPlayer?, adViewProvider: AdViewProvider): AdsMediaSource?

    fun loadAdsFromXml(contentMediaSource: MediaSource, adTagContent: String?, progressUpdate: ExoPlayer?, adViewProvider: AdViewProvider): AdsMediaSource?

    fun attachPlayerView(playerView: PlayerView)

    fun updateContentProgress(progress: Player?)

    fun setAdsListener(adsListener: AdsLoaderListener?)

    fun pause()

    fun release()

    fun addAdEventListener(adEventListener: AdEvent.AdEventListener)

    /**
     * Every listener added through the add methods has a matching remove method.
     */
    fun removeAdEventListener(adEventListener: AdEvent.AdEventListener)

    fun addAdErrorListener(adErrorListener: AdErrorEvent.AdErrorListener)

    fun removeAdErrorListener(adErrorListener: AdErrorEvent.AdErrorListener)
}
