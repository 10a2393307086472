/*
 * Lists the content kinds a catalog entry can have, each paired with a lowercase string label that
 * getLabel returns as stored.
 */
package app.catalog;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ContentType {
    LIVE("live"),
    EPG("epg"),
    TVOD("tvod"),
    SVOD("svod"),
    REPLAY("replay"),
    NPVR("npvr"),
    ADULT("adult");

    /**
     * Kotlin enum entries list, built once from values() when the class loads.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String label;

    private ContentType(String str) {
        this.label = str;
    }

    public final String getLabel() {
        return this.label;
    }
}
