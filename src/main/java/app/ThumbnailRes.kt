/*
 * The vals are R.dimen ids, not the ratios themselves; each value is read from resources at
 * runtime, so a shape's ratio can differ per resource configuration. The live shape comes in two
 * resources, FLOAT_LIVE_4_3 and FLOAT_LIVE_16_9.
 */
package app

/** Float resources of the thumbnail shapes (usable screen width over thumbnail height) and the tablet inset. */
object ThumbnailRes {
    val FLOAT_16_9 = R.dimen.thumbnail_16_9
    val FLOAT_THEMATIC_16_9 = R.dimen.thumbnail_thematic_16_9
    val FLOAT_2_3 = R.dimen.thumbnail_2_3
    val FLOAT_1_1 = R.dimen.thumbnail_1_1
    val FLOAT_THEMATIC_1_1 = R.dimen.thumbnail_thematic_1_1
    val FLOAT_LIVE_4_3 = R.dimen.thumbnail_live_4_3
    val FLOAT_LIVE_16_9 = R.dimen.thumbnail_live_16_9
    val FLOAT_TALL_16_9 = R.dimen.thumbnail_tall_16_9
    val FLOAT_TOP_PROGRAMS = R.dimen.thumbnail_top_programs
    val DIMEN_TABLET_INSET = R.dimen.thumbnail_tablet_inset
}
