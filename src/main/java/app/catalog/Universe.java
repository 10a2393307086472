/*
 * Two universe kinds, each labelled with its own name in lowercase and returned by getLabel.
 */
package app.catalog;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Universe {
    AGGREGATE("aggregate"),
    PROVIDER("provider");

    /**
     * Entries list built from values() at class load.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String label;

    private Universe(String str) {
        this.label = str;
    }

    public final String getLabel() {
        return this.label;
    }
}
