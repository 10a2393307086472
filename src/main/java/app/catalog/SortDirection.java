/*
 * Sort order choices whose labels equal the constant names, so getLabel and name() give the same
 * string for both.
 */
package app.catalog;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SortDirection {
    ASC("ASC"),
    DESC("DESC");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String label;

    private SortDirection(String str) {
        this.label = str;
    }

    public final String getLabel() {
        return this.label;
    }
}
