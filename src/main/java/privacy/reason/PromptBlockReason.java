/*
 * Declares seven constants and caches them in a Kotlin EnumEntries list built from values().
 */
package privacy.reason;

public enum PromptBlockReason {

    BAD_PERIOD,
    DISABLE,
    TIME_PROTECTION,
    COUNT_PROTECTION,
    LOW_COUNT,
    NPS_LEVEL,
    NOT_REGISTERED;

    private final static kotlin.enums.EnumEntries reasonLookup = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
