/*
 * Adapts a media3 ImaAdsLoader to the AdsLoader role that the ads media source needs. It adds the
 * extra calls that ImaLoader uses: the display container for friendly obstructions, the player,
 * and pause. Each method passes its arguments straight through, so the behaviour and null handling
 * are those of the wrapped loader.
 */
package evvolix

import androidx.media3.common.AdViewProvider
import androidx.media3.common.Player
import androidx.media3.datasource.DataSpec
import androidx.media3.exoplayer.ima.ImaAdsLoader
import androidx.media3.exoplayer.source.ads.AdsLoader
import androidx.media3.exoplayer.source.ads.AdsMediaSource
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer
import java.io.IOException

/**
 * Forwards each call unchanged to the wrapped loader so it can be used as the AdsLoader type expected
 * by the media source.
 */
class ImaLoaderAdapter(
    private val imaLoader: ImaAdsLoader
) : AdsLoader {

    /**
     * Read on every access rather than cached, so it reflects the loader's current container.
     */
    val adDisplayContainer: AdDisplayContainer?
        get() = imaLoader.adDisplayContainer

    /**
     * After this the wrapper must not be reused; ImaLoader drops its reference first.
     */
    override fun release() {
        imaLoader.release()
    }

    fun updateContentProgress(videoProgressUpdate: Player?) {
        // The IMA loader plays its ads with the player set here.
        imaLoader.setPlayer(videoProgressUpdate)
    }

    fun pause() {
        imaLoader.o()
    }

    /**
     * The media source calls this with the content types it can play, and they are passed on
     * unchanged.
     */
    override fun setSupportedContentTypes(vararg types: Int) {
        imaLoader.setSupportedContentTypes(*types)
    }

    override fun handlePrepareComplete(mediaSource: AdsMediaSource, windowIndex: Int, mediaPeriodIndex: Int) {
        imaLoader.handlePrepareComplete(mediaSource, windowIndex, mediaPeriodIndex)
    }

    /**
     * The ads media source calls this when it stops using the loader, and the loader then stops
     * sending events to that callback.
     */
    override fun stop(mediaSource: AdsMediaSource, callback: AdsLoader.EventListener) {
        imaLoader.stop(mediaSource, callback)
    }

    /**
     * The extra argument is the ads id, which ImaLoader sets to the content's media id when it
     * builds the AdsMediaSource.
     */
    override fun start(
        mediaSource: AdsMediaSource,
        dataSpec: DataSpec,
        extra: Any,
        adViewProvider: AdViewProvider,
        callback: AdsLoader.EventListener
    ) {
        imaLoader.start(
            mediaSource,
            dataSpec, extra, adViewProvider, callback,
        )
    }

    /**
     * Tells the loader that an ad's media failed to prepare, so it can mark that ad as failed in
     * its playback state.
     */
    override fun handlePrepareError(mediaSource: AdsMediaSource, windowIndex: Int, mediaPeriodIndex: Int, error: IOException) {
        imaLoader.handlePrepareError(mediaSource, windowIndex, mediaPeriodIndex, error)
    }

    companion object {
        private val LOG: org.slf4j.Logger = org.slf4j.LoggerFactory.getLogger(ImaLoaderAdapter::class.java)
    }
}
