/*
 * Three action constants, also cached as a Kotlin EnumEntries list.
 */
package privacy.reason;

public enum VoteAction {

    SHOW_VOTE_NPS,
    SHOW_VOTE_STORE,
    NO_ACTION;

    private static final kotlin.enums.EnumEntries lookup = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
