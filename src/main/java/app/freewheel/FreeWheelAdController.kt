/*
 * FreeWheel ad controller: loadAd starts the server-built ad request, reports the stream as
 * playing from the given position and resumes at once. Thresholds given to scheduleAd become the
 * request's position, and stop cancels the timer before resetting the request.
 */
package app.freewheel

import ads2.AdBannerController
import ads2.AdsManager
import android.app.Activity
import android.content.Context
import app.core.AppContainer
import player.media.MediaStream

/**
 * Plays the ads of a FreeWheel request with FreeWheel's own player. The request is built by the
 * server (FreeWheelAdsRequest); the SDK answers with no ad here, so the content plays at once.
 */
class FreeWheelAdController(
    private val context: Context,
    injector: AppContainer,
    rbpAdsManager: AdsManager,
    private val adServer: FreeWheelAdsRequest,
) : AdBannerController(injector, rbpAdsManager) {

    override fun loadAd(activity: Activity, mediaStream: MediaStream, fromPosition: Long) {
        // The stream is stored as the callback before the request starts and before resume runs.
        callback = mediaStream
        adServer.initAdRequest()
        analytics.playMediaStream(mediaStream, true, false, startPositionMs = fromPosition)
        resume()
    }

    override fun scheduleAd(threshold: Long) {
        adServer.updatePosition(threshold)
    }

    override fun stop() {
        // timer is nullable, so stop also works when no timer was started.
        timer?.cancel()
        adServer.reset()
    }
}
