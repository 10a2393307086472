/*
 * Three constants, each holding a label string identical to its own name; callers read it through
 * getLabel rather than name().
 */
package auth3;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Category {

    BFM("BFM"),
    SFR("SFR"),
    RED("RED");

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String label;

    Category(final String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }

}
