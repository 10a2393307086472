/*
 * Each val holds an R.integer id, not the count itself; the count is read from resources at
 * runtime, so it can differ per resource configuration.
 */
package app

/** Integer resources of the thumbnail shapes: how many thumbnails of a shape a grid row holds. */
object ThumbnailIntRes {
    val INT_16_9 = R.integer.thumbnail_16_9
    val INT_2_3 = R.integer.thumbnail_2_3
    val INT_1_1 = R.integer.thumbnail_1_1
    val INT_THEMATIC_1_1 = R.integer.thumbnail_thematic_1_1
    val INT_LIVE = R.integer.thumbnail_live
    val INT_TALL_16_9 = R.integer.thumbnail_tall_16_9
    val INT_TOP_PROGRAMS = R.integer.thumbnail_top_programs
}
