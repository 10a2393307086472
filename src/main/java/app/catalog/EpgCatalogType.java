/*
 * Single-constant enum whose EPG value carries the label "EPG", which getLabel returns unchanged.
 */
package app.catalog;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum EpgCatalogType {
    EPG("EPG");

    /**
     * Entries list built from values() at class load.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String label;

    private EpgCatalogType(String str) {
        this.label = str;
    }

    public final String getLabel() {
        return this.label;
    }
}
