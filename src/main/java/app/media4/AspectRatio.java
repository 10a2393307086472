/*
 * Lists the supported aspect-ratio kinds, each tied to the text form that AspectRatioParser
 * matches against, such as "16/9" or "banner".
 */
package app.media4;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AspectRatio {
    RATIO_16_9("16/9"),
    RATIO_2_3("2/3"),
    RATIO_1_1("1/1"),
    RATIO_LOGO("logo"),
    RATIO_BANNER("banner");

    private static final EnumEntries entries;
    private final String value;

    private AspectRatio(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    static {
        entries = EnumEntriesKt.enumEntries(values());
    }
}
