/*
 * Maps rail layouts, image aspect ratios and spots to thumbnail shapes, and tests spots for the
 * continue-watching feature or the RUMO source. The layout mapping depends on the device: thematic
 * rails are 16:9 on tablets and televisions, and live rails are 16:9 only on televisions. Unlisted
 * layouts and ratios fall back to 16:9.
 */
package app.display

import android.content.Context
import app.catalog.Layout
import app.catalog.Spot
import app.catalog2.ThumbnailType
import app.media4.AspectRatio
import app.resid.ResourceUtil

object ThumbnailMappers {
    @JvmStatic fun thumbnailSize(layout: Layout, context: Context): ThumbnailType {
        return when (layout) {
            Layout.RAIL_16_9 -> ThumbnailType.THUMBNAIL_16_9
            Layout.RAIL_2_3 -> ThumbnailType.THUMBNAIL_2_3
            Layout.RAIL_1_1 -> ThumbnailType.THUMBNAIL_1_1
            Layout.RAIL_THEMATIC ->
                if (ResourceUtil.isTablet(context) || ResourceUtil.isTelevision(context)) {
                    ThumbnailType.THUMBNAIL_THEMATIC_16_9
                } else {
                    ThumbnailType.THUMBNAIL_THEMATIC_1_1
                }
            // A tablet that is not a television gets the 4:3 live thumbnail, the same as a phone.
            Layout.LIVE ->
                if (ResourceUtil.isTelevision(context)) ThumbnailType.THUMBNAIL_LIVE_16_9
                else ThumbnailType.THUMBNAIL_LIVE_4_3
            Layout.RAIL_TALL_16_9 -> ThumbnailType.THUMBNAIL_TALL_16_9
            Layout.RAIL_TOP_PROGRAMS -> ThumbnailType.THUMBNAIL_TOP_PROGRAMS
            else -> ThumbnailType.THUMBNAIL_16_9
        }
    }

    /** The thumbnail shape of an image ratio; a ratio without a shape of its own (or none) gives 16:9. */
    @JvmStatic fun preferredSize(ratio: AspectRatio?): ThumbnailType {
        return when (ratio) {
            AspectRatio.RATIO_2_3 -> ThumbnailType.THUMBNAIL_2_3
            AspectRatio.RATIO_1_1 -> ThumbnailType.THUMBNAIL_1_1
            else -> ThumbnailType.THUMBNAIL_16_9
        }
    }

    /**
     * Delegates to thumbnailSize so spots and raw layouts map the same way.
     */
    @JvmStatic fun thumbnailSizeOf(spot: Spot, context: Context): ThumbnailType {
        return thumbnailSize(spot.layout, context)
    }

    @JvmStatic fun isContinueWatchingRail(spot: Spot): Boolean {
        return "continue-watching".equals(spot.feature, ignoreCase = true)
    }

    /**
     * Compares the source without regard to case, so "rumo" also matches.
     */
    @JvmStatic fun isRumoRail(spot: Spot): Boolean {
        return "RUMO".equals(spot.source, ignoreCase = true)
    }
}
