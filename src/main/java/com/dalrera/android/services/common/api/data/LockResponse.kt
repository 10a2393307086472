/*
 * Pairs a mutable success flag with an optional LockError that defaults to null; data-class
 * equality and copy cover both fields.
 */
package com.dalrera.android.services.common.api.data

data class LockResponse(
    var success: Boolean,
    var errorCode: LockError? = null
) {

    enum class LockError {
        ALREADY_FREE,
        ALREADY_LOCKED,
        ALREADY_RESERVED,
        ALREADY_DONE,
        ALREADY_RESET,
        NOT_ALLOWED_FOR_THIS_USER_ID,
        NOT_ALLOWED_BY_OTHER_GROUP,
    }

    override fun toString(): String {
        return ""
    }
}
