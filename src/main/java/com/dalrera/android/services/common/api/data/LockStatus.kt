/*
 * Lists the five states a lock can hold, used by MasterLockStatus.
 */
package com.dalrera.android.services.common.api.data

enum class LockStatus {
    FREE,
    RESERVED,
    LOCKED,
    DONE,
    RESET
}
