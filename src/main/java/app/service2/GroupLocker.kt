package app.service2

import com.dalrera.android.services.common.api.data.LockResponse

/**
 * One lock shared by the groups of startup dialogs: a group holds it from a successful try until it
 * unlocks it, and the other groups' tries are refused meanwhile.
 */
class GroupLocker {
    private val groups = mutableSetOf<Int>()
    private var holder: Int? = null

    /** Makes [group] known to the locker; only known groups get the lock. */
    @Synchronized
    fun register(group: Int) {
        groups.add(group)
    }

    @Synchronized
    fun tryLock(group: Int): LockResponse = when {
        group !in groups -> LockResponse(false, LockResponse.LockError.NOT_ALLOWED_FOR_THIS_USER_ID)
        holder == null || holder == group -> {
            holder = group
            LockResponse(true)
        }
        else -> LockResponse(false, LockResponse.LockError.NOT_ALLOWED_BY_OTHER_GROUP)
    }

    @Synchronized
    fun lock(group: Int) {
        tryLock(group)
    }

    /** Frees the lock when [group] holds it. */
    @Synchronized
    fun unLock(group: Int) {
        if (holder == group) holder = null
    }

    /** Frees the lock, whoever holds it. */
    @Synchronized
    fun release() {
        holder = null
    }
}
