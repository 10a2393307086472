/*
 * Tracks one lock's LockStatus and the group that last claimed it, with one method per transition.
 * Each method checks the current status and group; if the move is allowed it updates both and
 * returns true, otherwise it returns false and changes nothing. The plain path runs FREE,
 * RESERVED, LOCKED, DONE. Only forceReserve and forceLock leave DONE. Nothing here synchronizes
 * the check-then-write steps.
 */
package com.dalrera.android.services.common.api.data

class MasterLockStatus {

    /**
     * Publicly writable, so callers can set it directly without the group checks below; starts
     * FREE.
     */
    var status = LockStatus.FREE
    /**
     * Null until the first successful call, then the group passed to the latest successful method.
     */
    private var groupId: Int? = null

    /**
     * Succeeds from FREE for any group, or repeats for the group already holding the reservation:
     * reserved by group 3, reserve(3) is true and reserve(4) is false.
     */
    fun reserve(groupId: Int): Boolean {

        return if (this.status == LockStatus.RESERVED && this.groupId == groupId) {
            // Reserve operation is repeatable
            this.status = LockStatus.RESERVED
            this.groupId = groupId
            true
        } else if (this.status == LockStatus.FREE) {
            this.status = LockStatus.RESERVED
            this.groupId = groupId
            true
        } else {
            false
        }
    }

    /**
     * Same as reserve, but also reclaims a DONE lock for any group, whoever finished it.
     */
    fun forceReserve(groupId: Int): Boolean {

        return if (this.status == LockStatus.RESERVED && this.groupId == groupId) {
            // Reserve operation is repeatable
            this.status = LockStatus.RESERVED
            this.groupId = groupId
            true
        } else if (this.status == LockStatus.FREE) {
            this.status = LockStatus.RESERVED
            this.groupId = groupId
            true
        } else if (this.status == LockStatus.DONE) {
            this.status = LockStatus.RESERVED
            this.groupId = groupId
            true
        } else {
            false
        }
    }

    /**
     * Locks from FREE for any group, upgrades the caller's own reservation, or repeats on its own
     * lock; reserve(1) then lock(2) returns false.
     */
    fun lock(groupId: Int): Boolean {
        return if (this.status == LockStatus.LOCKED && this.groupId == groupId) {
            this.status = LockStatus.LOCKED
            this.groupId = groupId
            true
        } else if (this.status == LockStatus.RESERVED && this.groupId == groupId) {
            this.status = LockStatus.LOCKED
            this.groupId = groupId
            true
        } else if (this.status == LockStatus.FREE) {
            this.status = LockStatus.LOCKED
            this.groupId = groupId
            true
        } else {
            false
        }
    }

    /**
     * Like lock, but also relocks a DONE lock for any group.
     */
    fun forceLock(groupId: Int): Boolean {
        return if (this.status == LockStatus.LOCKED && this.groupId == groupId) {
            this.status = LockStatus.LOCKED
            this.groupId = groupId
            true
        } else if (this.status == LockStatus.RESERVED && this.groupId == groupId) {
            this.status = LockStatus.LOCKED
            this.groupId = groupId
            true
        } else if (this.status == LockStatus.FREE) {
            this.status = LockStatus.LOCKED
            this.groupId = groupId
            true
        } else if (this.status == LockStatus.DONE) {
            this.status = LockStatus.LOCKED
            this.groupId = groupId
            true
        } else {
            false
        }
    }

    /**
     * Only the group holding the lock can finish it, and a reservation cannot jump straight to
     * DONE.
     */
    fun done(groupId: Int): Boolean {

        return if (this.status == LockStatus.LOCKED && this.groupId == groupId) {
            this.status = LockStatus.DONE
            this.groupId = groupId
            true
        } else if (this.status == LockStatus.DONE && this.groupId == groupId) {
            // Idempotent : We repeat the operation
            this.status = LockStatus.DONE
            this.groupId = groupId
            true
        } else {
            false
        }
    }

    /**
     * Succeeds only on a FREE lock or the caller's own reservation; LOCKED and DONE return false.
     */
    fun free(groupId: Int): Boolean {

        return if (this.status == LockStatus.FREE) {
            // Weak definition : Always possible to free whatever the group_id
            this.status = LockStatus.FREE
            this.groupId = groupId
            true
        } else if (this.status == LockStatus.RESERVED && this.groupId == groupId) {
            // Only same group can free
            this.status = LockStatus.FREE
            this.groupId = groupId
            true
        } else {
            false
        }
    }

    override fun toString(): String {
        return ""
    }
}
