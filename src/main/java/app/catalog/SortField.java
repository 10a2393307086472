package app.catalog;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Fields a listing can be sorted by, each carrying a label string for getLabel.
 */
public enum SortField {
    DEFAULT("DEFAULT"),
    /**
     * The label drops the underscore, "DIFFUSIONDATE"; this is the only constant whose label
     * differs from its name().
     */
    DIFFUSION_DATE("DIFFUSIONDATE"),
    SEQUENCE("SEQUENCE");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String label;

    private SortField(String str) {
        this.label = str;
    }

    public final String getLabel() {
        return this.label;
    }
}
