/*
 * Maps each thumbnail shape to its sizing values: an integer and a float read from app resources,
 * and a fixed height-to-width factor. computeHeight divides the usable screen width by the float
 * resource, so that float works as a width-to-height ratio. scaleWidth applies the fixed factor to
 * a given width.
 */
package app.catalog2

import android.content.Context
import androidx.core.content.res.ResourcesCompat
import app.ThumbnailIntRes
import app.ThumbnailRes
import app.media.ScreenUtils
import app.resid.ResourceUtil

enum class ThumbnailType {
    THUMBNAIL_16_9, THUMBNAIL_2_3, THUMBNAIL_1_1, THUMBNAIL_THEMATIC_1_1, THUMBNAIL_THEMATIC_16_9, THUMBNAIL_LIVE_4_3, THUMBNAIL_LIVE_16_9, THUMBNAIL_TALL_16_9, THUMBNAIL_TOP_PROGRAMS;

    /**
     * Each when here is exhaustive over the nine entries, so a new entry will not compile until it
     * has a branch in all three. Several shapes share an integer, such as both live shapes sharing
     * INT_LIVE.
     */
    fun getIntResource(context: Context): Int {
        return when (this) {
            THUMBNAIL_16_9, THUMBNAIL_THEMATIC_16_9 -> context.resources.getInteger(ThumbnailIntRes.INT_16_9)
            THUMBNAIL_2_3 -> context.resources.getInteger(ThumbnailIntRes.INT_2_3)
            THUMBNAIL_1_1 -> context.resources.getInteger(ThumbnailIntRes.INT_1_1)
            THUMBNAIL_THEMATIC_1_1 -> context.resources.getInteger(ThumbnailIntRes.INT_THEMATIC_1_1)
            THUMBNAIL_LIVE_4_3, THUMBNAIL_LIVE_16_9 -> context.resources.getInteger(ThumbnailIntRes.INT_LIVE)
            THUMBNAIL_TALL_16_9 -> context.resources.getInteger(ThumbnailIntRes.INT_TALL_16_9)
            THUMBNAIL_TOP_PROGRAMS -> context.resources.getInteger(ThumbnailIntRes.INT_TOP_PROGRAMS)
        }
    }

    /**
     * Unlike getIntResource, every entry reads its own float resource.
     */
    fun getFloatResource(context: Context): Float {
        return when (this) {
            THUMBNAIL_16_9 -> ResourcesCompat.getFloat(context.resources, ThumbnailRes.FLOAT_16_9)
            THUMBNAIL_THEMATIC_16_9 -> ResourcesCompat.getFloat(context.resources, ThumbnailRes.FLOAT_THEMATIC_16_9)
            THUMBNAIL_2_3 -> ResourcesCompat.getFloat(context.resources, ThumbnailRes.FLOAT_2_3)
            THUMBNAIL_1_1 -> ResourcesCompat.getFloat(context.resources, ThumbnailRes.FLOAT_1_1)
            THUMBNAIL_THEMATIC_1_1 -> ResourcesCompat.getFloat(context.resources, ThumbnailRes.FLOAT_THEMATIC_1_1)
            THUMBNAIL_LIVE_4_3 -> ResourcesCompat.getFloat(context.resources, ThumbnailRes.FLOAT_LIVE_4_3)
            THUMBNAIL_LIVE_16_9 -> ResourcesCompat.getFloat(context.resources, ThumbnailRes.FLOAT_LIVE_16_9)
            THUMBNAIL_TALL_16_9 -> ResourcesCompat.getFloat(context.resources, ThumbnailRes.FLOAT_TALL_16_9)
            THUMBNAIL_TOP_PROGRAMS -> ResourcesCompat.getFloat(context.resources, ThumbnailRes.FLOAT_TOP_PROGRAMS)
        }
    }

    /**
     * The margins on both sides keep their size and only the inner width is scaled. For example,
     * width 320, margin 10 and a 16:9 shape give 20 + 300 * 0.5625 = 188.75, which truncates to
     * 188.
     */
    fun scaleWidth(width: Int, margin: Int): Int {
        // height-to-width ratio of each thumbnail shape
        val factor = when (this) {
            THUMBNAIL_16_9, THUMBNAIL_THEMATIC_16_9, THUMBNAIL_LIVE_16_9, THUMBNAIL_TALL_16_9 -> 0.5625f
            THUMBNAIL_2_3 -> 1.5f
            THUMBNAIL_1_1, THUMBNAIL_THEMATIC_1_1 -> 1.0f
            THUMBNAIL_LIVE_4_3 -> 0.75f
            THUMBNAIL_TOP_PROGRAMS -> 1.4444444f
        }
        return (margin * 2 + (width - margin * 2) * factor).toInt()
    }

    fun computeHeight(context: Context): Int {
        val ratio: Float = getFloatResource(context)
        var screenWidth = ScreenUtils.getScreenSize(context).x
        // On tablets the inset dimension is taken off the screen width before dividing; otherwise
        // the full screen width is used.
        if (ResourceUtil.isTablet(context)) {
            screenWidth -= context.resources.getDimensionPixelSize(ThumbnailRes.DIMEN_TABLET_INSET)
        }
        // The division is done in float and then truncated: a width of 1080 and a ratio of 1.5
        // give 720.
        return (screenWidth / ratio).toInt()
    }

    /**
     * Only the two live shapes count; the thematic shapes and THUMBNAIL_TOP_PROGRAMS do not.
     */
    fun isLiveThumbnail(): Boolean = this == THUMBNAIL_LIVE_16_9 || this == THUMBNAIL_LIVE_4_3
}
