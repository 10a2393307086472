/*
 * Eight constants naming password checks: two about the previous password, five about the new one,
 * and OTHER for anything else.
 */
package auth3;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PasswordError {
    PREVIOUS_PASSWORD_INCORRECT,
    PREVIOUS_PASSWORD_MANDATORY,
    NEW_PASSWORD_UPPERCASE_LOWERCASE_CHARACTERS_COUNT,
    NEW_PASSWORD_DIGITAL_CHARACTERS_COUNT,
    NEW_PASSWORD_LENGTH,
    NEW_PASSWORD_MANDATORY,
    NEW_PASSWORD_MUST_BE_DIFFERENT,
    OTHER;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
