/*
 * Checks, under a phone and a tablet screen configuration, the thumbnail type that a rail layout
 * maps to and the per-row count that a thumbnail type reads from resources.
 */
package app.display

import app.catalog.Layout
import app.catalog2.ThumbnailType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Thumbnail shape and grid row of a rail's layout, on a phone and on a tablet. */
@RunWith(RobolectricTestRunner::class)
class ThumbnailMappersTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun phoneShowsThematicRailsSquareAndLiveRailsInFourThirds() {
        assertEquals(ThumbnailType.THUMBNAIL_THEMATIC_1_1, ThumbnailMappers.thumbnailSize(Layout.RAIL_THEMATIC, context))
        assertEquals(ThumbnailType.THUMBNAIL_LIVE_4_3, ThumbnailMappers.thumbnailSize(Layout.LIVE, context))
        assertEquals(3, ThumbnailType.THUMBNAIL_2_3.getIntResource(context))
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp")
    fun tabletShowsThematicRailsWideWithMoreThumbnailsPerRow() {
        assertEquals(ThumbnailType.THUMBNAIL_THEMATIC_16_9, ThumbnailMappers.thumbnailSize(Layout.RAIL_THEMATIC, context))
        assertEquals(5, ThumbnailType.THUMBNAIL_2_3.getIntResource(context))
    }
}
