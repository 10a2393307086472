/*
 * Two opt-in states, with a Kotlin entries view of both constants.
 */
package app.analytics2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum OptInState {
    OPTIN, OPTOUT;

    private static final EnumEntries lookup = EnumEntriesKt.enumEntries(values());
}
