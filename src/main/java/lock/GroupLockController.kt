/*
 * Keeps a lock state for each group id and uses one shared master status to arbitrate between
 * groups. Each operation reads the group's current status and reports the attempt as an event. It
 * then checks the requested transition against that status and the user id, and asks the master
 * for consent before storing the new status. Stored statuses are mirrored into per-group LiveData
 * so observers see changes. resetIfIdle returns every group to free, but only when the master is
 * neither reserved nor locked.
 */
package lock

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.services.common.api.data.GroupLockStatus
import com.dalrera.android.services.common.api.data.LockResponse
import com.dalrera.android.services.common.api.data.LockStatus
import com.dalrera.android.services.common.api.data.MasterLockStatus
import com.dalrera.android.services.core.repository.ServicesRepositoryInjector
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import locker.GroupLocker
import services.core.setup.AppStrings

/**
 * Repository may be null, in which case no events are reported.
 */
class GroupLockController(
    private val context: Context,
    private val repository: ServicesRepositoryInjector?
) : GroupLocker {

    /**
     * Arbiter across groups, consulted by lock, done, free and reserve but not by reset; it is
     * replaced only in resetIfIdle.
     */
    private var masterStatus: MasterLockStatus = MasterLockStatus()
    /**
     * A group with no entry reads as FREE; entries are written by storeStatus and dropped all at
     * once by resetIfIdle.
     */
    private val groupStatuses: HashMap<Int, GroupLockStatus> = HashMap()
    /**
     * One LiveData per group, created on first store and never removed, so observers stay attached
     * across resetIfIdle.
     */
    private val groupLiveData: HashMap<Int, MutableLiveData<GroupLockStatus>> = HashMap()

    @Synchronized
    private fun currentStatus(groupId: Int): GroupLockStatus {
        // For an unknown group a free status is built but not stored, so the map grows only when a
        // transition succeeds.
        return groupStatuses[groupId] ?: GroupLockStatus.Builder().free().build()
    }

    /**
     * Has no lock of its own; it is reached through storeStatus from the synchronized operations.
     */
    private fun liveDataFor(groupId: Int): MutableLiveData<GroupLockStatus> {
        var ld = groupLiveData[groupId]
        if (ld == null) {
            ld = MutableLiveData()
            groupLiveData[groupId] = ld
        }
        return ld
    }

    /**
     * The action becomes the event value, and the master and group statuses become verbose pairs,
     * the second key formatted with user. With the defaults, as in resetIfIdle, both are null.
     */
    private fun sendLockEvent(action: String, user: Int? = null, groupStatus: GroupLockStatus? = null) {
        repository?.eventRepository?.onEvent(
            Event.newBuilder()
                .type(context.getString(AppStrings.lockEventType))
                .key(context.getString(AppStrings.lockEventKey))
                .value(action)
                .addVerboseToKvStore(
                    context.getString(AppStrings.masterStatusKey),
                    masterStatus.status.toString()
                )
                .addVerboseToKvStore(
                    context.getString(AppStrings.groupStatusKey, user),
                    groupStatus?.status?.toString()
                )
                .setExplicitReport(true)
                .build()
        )
    }

    /**
     * The map is written first. postValue delivers on the main thread later, so quick successive
     * changes may reach observers only as the last one.
     */
    private fun storeStatus(groupId: Int, gStatus: GroupLockStatus) {
        groupStatuses[groupId] = gStatus
        liveDataFor(groupId).postValue(gStatus)
    }

    //
    // GroupLocker implementation
    //

    @Synchronized
    override fun lock(groupId: Int, userId: Int): LockResponse {
        // The whole call is synchronized, so the check and the later storeStatus are one atomic
        // step and concurrent callers cannot both see the same status.
        val gStatus = currentStatus(groupId)
        // Sent before any check, so rejected attempts are reported too, carrying the status from
        // before this call; groupId fills the user slot.
        sendLockEvent(context.getString(AppStrings.actionLock), groupId, gStatus)
        return when (gStatus.status) {
            LockStatus.FREE -> {
                // The master is asked first and the group is stored only on consent. For example,
                // with group 3 FREE, lock(3, 7) locks it for user 7 only if masterStatus.lock(3)
                // returns true; otherwise group 3 stays FREE.
                if (masterStatus.lock(groupId)) {
                    storeStatus(groupId, GroupLockStatus.Builder().lock(userId).build())
                    LockResponse(true)
                } else {
                    LockResponse(false, LockResponse.LockError.NOT_ALLOWED_BY_OTHER_GROUP)
                }
            }
            LockStatus.RESERVED -> {
                // With group 3 reserved by user 7, lock(3, 8) fails with
                // NOT_ALLOWED_FOR_THIS_USER_ID, while lock(3, 7) goes on to the master check.
                if (gStatus.userId != userId) {
                    LockResponse(false, LockResponse.LockError.NOT_ALLOWED_FOR_THIS_USER_ID)
                } else {
                    if (masterStatus.lock(groupId)) {
                        storeStatus(groupId, GroupLockStatus.Builder().lock(userId).build())
                        LockResponse(true)
                    } else {
                        LockResponse(false, LockResponse.LockError.NOT_ALLOWED_BY_OTHER_GROUP)
                    }
                }
            }
            LockStatus.LOCKED -> LockResponse(false, LockResponse.LockError.ALREADY_LOCKED)
            LockStatus.DONE -> LockResponse(false, LockResponse.LockError.ALREADY_DONE)
            // After a reset the master is asked through forceLock instead of lock.
            LockStatus.RESET -> {
                if (masterStatus.forceLock(groupId)) {
                    storeStatus(groupId, GroupLockStatus.Builder().lock(userId).build())
                    LockResponse(true)
                } else {
                    LockResponse(false, LockResponse.LockError.NOT_ALLOWED_BY_OTHER_GROUP)
                }
            }
        }
    }

    @Synchronized
    override fun done(groupId: Int, userId: Int): LockResponse {
        val gStatus = currentStatus(groupId)
        sendLockEvent(context.getString(AppStrings.actionDone), groupId, gStatus)
        // Only a group locked by this same user can become DONE; each other state is refused with
        // an error naming it.
        return when (gStatus.status) {
            LockStatus.FREE -> LockResponse(false, LockResponse.LockError.ALREADY_FREE)
            LockStatus.RESERVED -> LockResponse(false, LockResponse.LockError.ALREADY_RESERVED)
            LockStatus.LOCKED -> {
                if (gStatus.userId != userId) {
                    LockResponse(false, LockResponse.LockError.NOT_ALLOWED_FOR_THIS_USER_ID)
                } else {
                    if (masterStatus.done(groupId)) {
                        storeStatus(groupId, GroupLockStatus.Builder().done(userId).build())
                        LockResponse(true)
                    } else {
                        LockResponse(false, LockResponse.LockError.NOT_ALLOWED_BY_OTHER_GROUP)
                    }
                }
            }
            LockStatus.DONE -> LockResponse(false, LockResponse.LockError.ALREADY_DONE)
            LockStatus.RESET -> LockResponse(false, LockResponse.LockError.ALREADY_RESET)
        }
    }

    @Synchronized
    override fun reset(groupId: Int): LockResponse {
        val gStatus = currentStatus(groupId)
        sendLockEvent(context.getString(AppStrings.actionReset), groupId, gStatus)
        // Reset takes no user id and no master consent: FREE and DONE move to RESET, and the other
        // states are refused.
        return when (gStatus.status) {
            LockStatus.FREE -> {
                // Even an unknown group gets stored here, creating its map entry and LiveData.
                storeStatus(groupId, GroupLockStatus.Builder().reset().build())
                LockResponse(true)
            }
            LockStatus.RESERVED -> LockResponse(false, LockResponse.LockError.ALREADY_RESERVED)
            LockStatus.LOCKED -> LockResponse(false, LockResponse.LockError.ALREADY_LOCKED)
            LockStatus.DONE -> {
                storeStatus(groupId, GroupLockStatus.Builder().reset().build())
                LockResponse(true)
            }
            LockStatus.RESET -> LockResponse(false, LockResponse.LockError.ALREADY_RESET)
        }
    }

    @Synchronized
    override fun free(groupId: Int, userId: Int): LockResponse {
        val gStatus = currentStatus(groupId)
        sendLockEvent(context.getString(AppStrings.actionFree), groupId, gStatus)
        // Only the holder of a reservation can release it; a LOCKED group cannot be freed and
        // leaves that state through done.
        return when (gStatus.status) {
            LockStatus.FREE -> LockResponse(false, LockResponse.LockError.ALREADY_FREE)
            LockStatus.RESERVED -> {
                if (gStatus.userId != userId) {
                    LockResponse(false, LockResponse.LockError.NOT_ALLOWED_FOR_THIS_USER_ID)
                } else {
                    if (masterStatus.free(groupId)) {
                        storeStatus(groupId, GroupLockStatus.Builder().free().build())
                        LockResponse(true)
                    } else {
                        LockResponse(false, LockResponse.LockError.NOT_ALLOWED_BY_OTHER_GROUP)
                    }
                }
            }
            LockStatus.LOCKED -> LockResponse(false, LockResponse.LockError.ALREADY_LOCKED)
            LockStatus.DONE -> LockResponse(false, LockResponse.LockError.ALREADY_DONE)
            LockStatus.RESET -> LockResponse(false, LockResponse.LockError.ALREADY_RESET)
        }
    }

    @Synchronized
    override fun reserve(groupId: Int, userId: Int): LockResponse {
        val gStatus = currentStatus(groupId)
        sendLockEvent(context.getString(AppStrings.actionReserve), groupId, gStatus)
        // Reserving starts from FREE through reserve or from RESET through forceReserve, as lock
        // does for those states.
        return when (gStatus.status) {
            LockStatus.FREE -> {
                if (masterStatus.reserve(groupId)) {
                    storeStatus(groupId, GroupLockStatus.Builder().reserve(userId).build())
                    LockResponse(true)
                } else {
                    LockResponse(false, LockResponse.LockError.NOT_ALLOWED_BY_OTHER_GROUP)
                }
            }
            LockStatus.RESERVED -> LockResponse(false, LockResponse.LockError.ALREADY_RESERVED)
            LockStatus.LOCKED -> LockResponse(false, LockResponse.LockError.ALREADY_LOCKED)
            LockStatus.DONE -> LockResponse(false, LockResponse.LockError.ALREADY_DONE)
            LockStatus.RESET -> {
                if (masterStatus.forceReserve(groupId)) {
                    storeStatus(groupId, GroupLockStatus.Builder().reserve(userId).build())
                    LockResponse(true)
                } else {
                    LockResponse(false, LockResponse.LockError.NOT_ALLOWED_BY_OTHER_GROUP)
                }
            }
        }
    }

    /**
     * Not annotated itself, but currentStatus takes the monitor.
     */
    override fun getGroupStatus(groupId: Int): GroupLockStatus = currentStatus(groupId)

    @Synchronized
    override fun resetIfIdle() {
        // Sent even when the reset is skipped below.
        sendLockEvent(context.getString(AppStrings.actionResetIfIdle))

        val status = masterStatus.status

        // Nothing is reset while the master lock is reserved or locked
        if (status == LockStatus.RESERVED || status == LockStatus.LOCKED) return

        // With the map cleared, every group reads as FREE through currentStatus.
        masterStatus = MasterLockStatus()
        groupStatuses.clear()

        // Notify all group listeners
        groupLiveData.keys.forEach { groupId ->
            groupLiveData[groupId]?.postValue(GroupLockStatus.Builder().free().build())
        }
    }

    companion object {
        private val logger: Logger? = LoggerFactory.getLogger(GroupLockController::class.java)
    }
}
