/*
 * Stand-in for the FreeWheel SDK's ad request configuration (the SDK is served by no registry
 * here): it keeps what the app sets (server, profile, player size, site section, video asset,
 * key-values, mode); the stand-in SDK sends no request and serves no ad.
 */
package tv.freewheel.ad.request.config

import tv.freewheel.ad.interfaces.IConstants
import tv.freewheel.ad.request.config.utils.Size

class AdRequestConfiguration(val serverUrl: String, val profile: String, val playerSize: Size) {
    val keyValues = mutableListOf<KeyValueConfiguration>()
    var siteSection: SiteSectionConfiguration? = null
        private set
    var videoAsset: VideoAssetConfiguration? = null
        private set
    var mode: IConstants.RequestMode? = null
        private set

    fun addKeyValueConfiguration(keyValue: KeyValueConfiguration) {
        keyValues += keyValue
    }

    fun setSiteSectionConfiguration(siteSection: SiteSectionConfiguration) {
        this.siteSection = siteSection
    }

    fun setVideoAssetConfiguration(videoAsset: VideoAssetConfiguration) {
        this.videoAsset = videoAsset
    }

    fun setAdRequestMode(mode: IConstants.RequestMode) {
        this.mode = mode
    }
}

class KeyValueConfiguration(val key: String, val value: String)

class SiteSectionConfiguration(val id: String, val idType: IConstants.IdType) {
    var random = 0
        private set

    fun setPageViewRandom(random: Int) {
        this.random = random
    }
}

class VideoAssetConfiguration(
    val id: String,
    val idType: IConstants.IdType,
    val duration: Double,
    val durationType: IConstants.VideoAssetDurationType,
    val autoPlayType: IConstants.VideoAssetAutoPlayType,
) {
    var random = 0
        private set

    fun setVideoPlayRandom(random: Int) {
        this.random = random
    }
}
