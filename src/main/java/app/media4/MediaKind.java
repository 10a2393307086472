/*
 * Lists the two media kinds, each with its uppercase text form, which MediaKindParser compares
 * ignoring case.
 */
package app.media4;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MediaKind {
    SHOW("SHOW"),
    SEASON("SEASON");

    private static final EnumEntries entries;
    private final String value;

    private MediaKind(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    static {
        entries = EnumEntriesKt.enumEntries(values());
    }
}
