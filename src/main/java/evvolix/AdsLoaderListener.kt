/*
 * Receives each Media3 AdsLoader when it is attached to the player and again when it is released.
 */
package evvolix

import androidx.media3.exoplayer.source.ads.AdsLoader

/** Told when the ads loader of a stream is attached to the player and when it is released. */
interface AdsLoaderListener {
    fun onAdsLoaderCreated(adsLoader: AdsLoader)

    fun onAdsLoaderReleased(adsLoader: AdsLoader)
}
