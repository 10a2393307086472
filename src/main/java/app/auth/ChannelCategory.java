/*
 * Three channel categories; $ENTRIES holds values() as Kotlin EnumEntries.
 */
package app.auth;

public enum ChannelCategory {
    DEFAULT,
    RBP,
    OTHER;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
