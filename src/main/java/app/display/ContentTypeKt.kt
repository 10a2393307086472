/*
 * Classifies catalog spots by layout and picks single spots out of a structure for the UI. The
 * finder functions use the layout checks in list order.
 */
package app.display

import app.catalog.Layout
import app.catalog.Spot
import app.catalog.Structure

/**
 * POSTER is not in the displayable list, so this can return a spot that filterDisplayable would
 * drop.
 */
internal fun Structure.findFirstPoster(): Spot? {
    spots.forEach {
        if (it.isPoster()) {
            return it
        }
    }
    return null
}

internal fun Spot.isPoster() = layout == Layout.POSTER

internal fun Spot.isMosaic() = layout == Layout.MOSAIC

internal fun Structure.findSingleMosaic(): Spot? {
    // This needs exactly one displayable spot. Since MOSAIC is displayable, any mosaic found is
    // that one spot. Zero displayable spots, or two or more, give null.
    if (filterDisplayable().size == 1) {
        spots.forEach {
            if (it.isMosaic()) {
                return it
            }
        }
    }
    return null
}

internal fun Structure.filterDisplayable(): List<Spot> = spots.filter { it.isDisplayable() }

/**
 * Is spot a type exploitable by ui.
 * @param excludeLive exclude live type
 */
internal fun Spot.isDisplayable(excludeLive: Boolean = false): Boolean {
    // A new list is built on every call, so removing LIVE never affects later calls.
    val acceptedLayouts = mutableListOf(
        Layout.MOSAIC,
        Layout.HIGHLIGHT_BANNER,
        Layout.LIVE,
        Layout.RAIL_THEMATIC,
        Layout.RAIL_16_9,
        Layout.RAIL_TALL_16_9,
        Layout.RAIL_2_3,
        Layout.RAIL_1_1,
        Layout.RAIL_TOP_PROGRAMS
    )

    if (excludeLive) {
        acceptedLayouts.remove(Layout.LIVE)
    }

    return layout in acceptedLayouts
}
