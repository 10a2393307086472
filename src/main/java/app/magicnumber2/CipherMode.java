/*
 * Two fixed constants, CLEAR and RSA, with no behavior attached.
 */
package app.magicnumber2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CipherMode {
    CLEAR,
    RSA;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
