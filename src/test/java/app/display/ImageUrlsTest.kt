/*
 * Checks getImageUrl on a list of catalogue images. It picks the image whose ratio matches the
 * requested format and appends a size name taken from the TextSize to that image's base URL. When
 * the requested format is missing it tries the fallback formats in order, and it gives null when
 * none of them matches. A URL that already carries a size, such as ?h=360, is returned unchanged.
 */
package app.display

import org.robolectric.RuntimeEnvironment
import android.content.Context
import app.catalog.Image
import app.catalog2.ImageFormat
import app.catalog2.TextSize
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Image choice of the catalogue cards: the asked shape, then the fallbacks, with the size suffix. */
@RunWith(RobolectricTestRunner::class)
class ImageUrlsTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    private val images = listOf(
        Image("https://img.example/landscape/", "16/9"),
        Image("https://img.example/portrait/", "2/3"),
        Image("https://img.example/logo/", "logo"),
    )

    @Test
    fun theAskedShapeIsChosenAndSuffixedWithItsSize() {
        // FORMAT_2_3 matches the 2/3 image, and MEDIUM appends medium to its base URL.
        assertEquals("https://img.example/portrait/medium",
            images.getImageUrl(context, TextSize.MEDIUM, ImageFormat.FORMAT_2_3))
        assertEquals("https://img.example/landscape/small",
            images.getImageUrl(context, TextSize.SMALL, ImageFormat.FORMAT_16_9))
    }

    @Test
    fun aMissingShapeFallsBackInOrderOrGivesNothing() {
        // No home logo: the logo fallback accepts the white logo first, then the plain one.
        assertEquals("https://img.example/logo/small",
            images.getImageUrl(context, TextSize.SMALL, ImageFormat.FORMAT_LOGO_HOME, listOf(ImageFormat.FORMAT_LOGO)))
        // With no 1/1 image and no fallback list, no URL is returned.
        assertNull(images.getImageUrl(context, TextSize.SMALL, ImageFormat.FORMAT_1_1))
    }

    @Test
    fun aSizedUrlIsKeptAsServed() {
        val sized = listOf(Image("https://img.example/p.jpg?h=360", "2/3"))
        assertEquals("https://img.example/p.jpg?h=360", sized.getImageUrl(context, TextSize.LARGE, ImageFormat.FORMAT_2_3))
    }
}
