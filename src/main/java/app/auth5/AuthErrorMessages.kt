/*
 * Turns numeric auth error codes into strings from AccountResIds, either as a bare resource ID or
 * as text resolved through a Context. The two lookups are independent and treat several codes
 * differently, so callers must pick the one they need.
 */
package app.auth5

import account2.AccountResIds
import android.content.Context

/**
 * Maps auth error codes to user-facing error messages.
 */
abstract class AuthErrorMessages {

    companion object {

        /** Returns the string resource ID for the given error code and flag. */
        fun getErrorResId(errorCode: Int, errorFlag: Boolean): Int {
            return when (errorCode) {
                0 -> AccountResIds.ERROR_CODE_0
                // For codes 1 and 9 the flag picks the message: true gives the shared
                // ERROR_FLAG_TRUE, while false gives a code-specific one, e.g. (9, false) yields
                // ERROR_CODE_9_FLAG_FALSE.
                1 -> {
                    if (errorFlag) AccountResIds.ERROR_FLAG_TRUE
                    else AccountResIds.ERROR_CODE_1_FLAG_FALSE
                }
                2 -> AccountResIds.ERROR_CODE_2
                3 -> AccountResIds.ERROR_CODE_3
                // Codes 4 to 6 share the default, as does any code outside 0..10, such as 11 or a
                // negative value.
                4,
                5,
                6 -> AccountResIds.ERROR_DEFAULT
                7 -> AccountResIds.ERROR_CODE_7
                8 -> AccountResIds.ERROR_CODE_8
                9 -> {
                    if (errorFlag) AccountResIds.ERROR_FLAG_TRUE
                    else AccountResIds.ERROR_CODE_9_FLAG_FALSE
                }
                10 -> AccountResIds.ERROR_CODE_10
                else -> AccountResIds.ERROR_DEFAULT
            }
        }

        /** Returns the fully-formatted error message for display. */
        fun getErrorMessage(context: Context, errorCode: Int, brand: String): String {
            return when (errorCode) {
                // No flag is consulted here, and code 11 gets its own text even though
                // getErrorResId sends it to the default.
                0, 1, 2, 4, 5, 6, 9 -> context.getString(AccountResIds.ERROR_DEFAULT)
                3 -> context.getString(AccountResIds.ERROR_CODE_3)
                7 -> context.getString(AccountResIds.ERROR_CODE_7)
                // Only code 8 puts brand into a format resource; every other code ignores brand.
                8 -> context.getString(AccountResIds.ERROR_BRAND_FORMAT, brand)
                11 -> context.getString(AccountResIds.ERROR_CODE_11)
                else -> context.getString(AccountResIds.ERROR_DEFAULT)
            }
        }
    }
}
