/*
 * Enumerates layout variants with no label or other data, so the only string form of a constant is
 * its name().
 */
package app.catalog;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Layout {
    EXTRA_SMALL,
    SMALL,
    TALL,
    EXTRA_TALL,
    ONFY,
    POSTER,
    MOSAIC,
    MOSAIC_UNTITLED,
    CIRCULAR,
    LIVE,
    RAIL_2_3,
    RAIL_16_9,
    RAIL_16_9_UNTITLED,
    RAIL_16_9_EDITO,
    RAIL_1_1,
    RAIL_THEMATIC,
    HIGHLIGHT_BANNER,
    RAIL_TRAILER,
    RAIL_TALL_16_9,
    RAIL_TALL_2_3,
    RAIL_APPLICATION,
    RAIL_APPLICATION_SQUARE,
    RAIL_APPLICATION_SQUARE_SMALL,
    RAIL_TOP_PROGRAMS,
    /**
     * UNKNOWN is declared last, so any constant added above it shifts its ordinal.
     */
    UNKNOWN;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
