/*
 * Every operation acts on one group id, and where it matters a user within that group, and answers
 * with a LockResponse.
 */
package locker

import com.dalrera.android.services.common.api.data.GroupLockStatus
import com.dalrera.android.services.common.api.data.LockResponse

/**
 * Locks by group over one screen-wide master lock, so that one poll, in-app pop-up or consent shows
 * at a time (lock.GroupLockController). A caller that takes a group for itself alone passes the
 * group as its user.
 */
interface GroupLocker {
    fun lock(groupId: Int, userId: Int = groupId): LockResponse

    fun done(groupId: Int, userId: Int = groupId): LockResponse

    fun reset(groupId: Int): LockResponse

    fun free(groupId: Int, userId: Int = groupId): LockResponse

    fun reserve(groupId: Int, userId: Int = groupId): LockResponse

    fun getGroupStatus(groupId: Int): GroupLockStatus

    /**
     * Takes no group, so it applies to the whole locker.
     */
    fun resetIfIdle()
}
