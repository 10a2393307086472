/*
 * Maps each of two genders to a fixed display label, which the constructor sets once and getLabel
 * returns.
 */
package app.analytics2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Gender {
    MALE("homme"), FEMALE("femme");

    Gender(String value) {
        this.label = value;
    }

    private final String label;

    public final String getLabel() {
        return this.label;
    }

    private static final EnumEntries lookup = EnumEntriesKt.enumEntries(values());
}
