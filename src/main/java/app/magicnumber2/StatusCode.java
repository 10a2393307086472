/*
 * Six fixed status constants with no data attached; reordering them changes their ordinal values.
 */
package app.magicnumber2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum StatusCode {
    STATUS_INVALID_MAGIC_NUMBER,
    STATUS_OTHER,
    STATUS_NO_CREDENTIALS,
    STATUS_ENCRYPTION_ERROR,
    STATUS_INVALID_SIGN_IN,
    STATUS_NO_NETWORK;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
