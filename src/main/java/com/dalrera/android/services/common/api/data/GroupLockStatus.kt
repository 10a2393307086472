package com.dalrera.android.services.common.api.data

/**
 * Data Model associated to the Lock Status of a group.
 */
class GroupLockStatus private constructor(
    /**
     * Current Lock Status
     */
    val status: LockStatus,
    /**
     * Id of the user that has the lock
     */
    val userId: Int?
) {

    /**
     * Starts FREE with no user. Each state call overwrites both fields, so the last call before
     * build() decides the result.
     */
    class Builder {
        private var status: LockStatus = LockStatus.FREE
        private var userId: Int? = null

        /**
         * Define status to [LockStatus.FREE]
         */
        fun free(): Builder {
            status = LockStatus.FREE
            userId = null
            return this
        }

        /**
         * Define status to [LockStatus.RESERVED]
         */
        fun reserve(userId: Int): Builder {
            status = LockStatus.RESERVED
            this.userId = userId
            return this
        }

        /**
         * Define status to [LockStatus.LOCKED]
         */
        fun lock(userId: Int): Builder {
            status = LockStatus.LOCKED
            this.userId = userId
            return this
        }

        /**
         * Define status to [LockStatus.DONE]
         */
        fun done(userId: Int): Builder {
            status = LockStatus.DONE
            this.userId = userId
            return this
        }

        /**
         * Define status to [LockStatus.RESET]
         */
        fun reset(): Builder {
            status = LockStatus.RESET
            userId = null
            return this
        }

        /**
         * May be called many times. Each call returns a new status that is not changed by later
         * builder calls.
         */
        fun build(): GroupLockStatus {
            return GroupLockStatus(status, userId)
        }
    }

    override fun toString(): String {
        return ""
    }
}
