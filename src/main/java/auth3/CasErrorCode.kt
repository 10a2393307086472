/*
 * Lists the CAS error codes that a raw error name can map to.
 */
package auth3

enum class CasErrorCode {
    BAD_PASSWORD,

    EVENT_VALUE_ERROR_NO_VALID_DATA,

    EVENT_VALUE_ERROR_EMPTY_RESPONSE,

    EVENT_VALUE_ERROR_EMPTY_ERROR_BODY,

    INVALID_CAS_SECRET,

    OTHER_AUTH_ERROR,

    TECHNICAL_EXCEPTION,


    ACCOUNT_LOCKED_EXCEPTION,

    BAD_CREDENTIALS_EXCEPTION,

    BAD_COUNTRY_EXCEPTION,

    EVENT_VALUE_ERROR_NO_VALID_JSON,

    F5_EXCEPTION;

    companion object {
        /**
         * Matching is exact and case-sensitive, so "bad_password" falls back to OTHER_AUTH_ERROR,
         * as does any other unmatched name.
         */
        fun fromName(error: String) = entries.firstOrNull { it.name == error } ?: OTHER_AUTH_ERROR
    }
}
