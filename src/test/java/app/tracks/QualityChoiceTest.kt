/*
 * Checks how VideoQuality orders the player's quality choices and builds their labels.
 * sortQualities puts AutoQuality first and then the pixel qualities by ascending bitrate, whatever
 * the input order. getLabel gives the height plus the data use per hour, rounded up to hundredths.
 */
package app.tracks

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The video qualities offered in the player settings: Auto first, then by bitrate, each with its data use per hour. */
@RunWith(RobolectricTestRunner::class)
class QualityChoiceTest {

    private val hd = VideoQuality.PixelQuality("v3", 1280, 720, 5_000_000)
    private val sd = VideoQuality.PixelQuality("v1", 640, 360, 900_000)
    /**
     * Its bitrate is set just above HD's, so the two labels differ only through the rounding up.
     */
    private val fullHd = VideoQuality.PixelQuality("v4", 1920, 1080, 5_002_222)

    @Test
    fun qualitiesAreListedAutoFirstThenByBitrate() {
        val sorted = VideoQuality.sortQualities(listOf(fullHd, VideoQuality.AutoQuality, sd, hd))
        assertEquals(listOf(VideoQuality.AutoQuality, sd, hd, fullHd), sorted)
    }

    @Test
    fun labelsShowHeightAndGigabytesPerHourRoundedUp() {
        // 5,000,000 bit/s × 3,600 s ÷ 8 = 2,250,000,000 bytes, exactly 2.25 in units of 10^9
        // bytes, so nothing is rounded here.
        assertEquals("720p - 2.25 Go/h", hd.getLabel())
        // 2.2509... GB/h is rounded up, never understating the data used.
        assertEquals("1080p - 2.26 Go/h", fullHd.getLabel())
        // Auto names the quality actually playing only while Auto is the chosen one.
        assertEquals("Auto (720p - 2.25 Go/h)", VideoQuality.AutoQuality.getLabel(VideoQuality.AutoQuality, hd))
        // The first argument is the chosen quality and the second is the one playing.
        assertEquals("Auto", VideoQuality.AutoQuality.getLabel(hd, hd))
    }
}
