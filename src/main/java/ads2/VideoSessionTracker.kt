/*
 * Keeps one random value per site section and one per video asset. Each value stays the same while
 * its id repeats and is redrawn when the id changes. Subclasses supply content loading, position
 * updates and server details.
 */
package ads2

import kotlin.math.floor

abstract class VideoSessionTracker(
    protected var previousSiteSectionId: String,
    protected var previousVideoAssetId: String,
    protected var siteSectionRandom: Int,
    protected var videoAssetRandom: Int,
) {

    // A new random value is drawn whenever the site section changes.
    protected fun resolveSiteSectionRandom(siteSectionId: String): Int {
        // The id is compared only with the last one seen, so the ids A, B, A draw three times.
        if (siteSectionId != previousSiteSectionId) {
            // Math.random() lies in [0, 1), so the result ranges from 0 to Integer.MAX_VALUE - 1.
            siteSectionRandom = floor(Math.random() * Integer.MAX_VALUE).toInt()
            previousSiteSectionId = siteSectionId
        }
        return siteSectionRandom
    }

    // A new random value is drawn whenever the video asset changes.
    protected fun resolveVideoAssetRandom(videoAssetId: String): Int {
        if (videoAssetId != previousVideoAssetId) {
            videoAssetRandom = floor(Math.random() * Integer.MAX_VALUE).toInt()
            previousVideoAssetId = videoAssetId
        }
        return videoAssetRandom
    }

    abstract fun updatePosition(position: Long)

    abstract fun reset()

    abstract suspend fun loadContent(): String?

    abstract fun getSiteSectionId(): String

    abstract fun getServerUrl(): String

    companion object {
        private val LOG = org.slf4j.LoggerFactory.getLogger(VideoSessionTracker::class.java)
    }
}
