/*
 * An AdBannerController that never loads ads: it starts content playback at once and schedules
 * nothing.
 */
package fallback

import ads2.AdBannerController
import ads2.AdsManager
import android.app.Activity
import app.core.AppContainer
import player.media.MediaStream

/** Plays the content with no ads: used when no ad server applies or playback is restarted. */
class DefaultAdController(injector: AppContainer, rbpAdsManager: AdsManager) :
    AdBannerController(injector, rbpAdsManager) {

    override fun loadAd(activity: Activity, mediaStream: MediaStream, fromPosition: Long) {
        callback = mediaStream
        // Reports playback of the stream from fromPosition to analytics, then resumes.
        analytics.playMediaStream(mediaStream, true, false, startPositionMs = fromPosition)
        resume()
    }

    /**
     * No ad break is ever scheduled.
     */
    override fun scheduleAd(threshold: Long) = Unit

    override fun stop() {
        // Stopping only cancels the inherited timer, if there is one.
        timer?.cancel()
    }
}
