/*
 * Lists the content kinds, each paired with the lowercase text that ContentTypeParser matches
 * ignoring case, such as "continue_watching" for CONTINUE_WATCHING.
 */
package app.media4;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ContentType {
    SERIE("serie"),
    SEASON("season"),
    EPISODE("episode"),
    MOVIE("movie"),
    BONUS("bonus"),
    CONTINUE_WATCHING("continue_watching");

    private static final EnumEntries entries;
    private final String value;

    private ContentType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    static {
        entries = EnumEntriesKt.enumEntries(values());
    }
}
