/*
 * Drives one lock controller through the rules by which screen groups exclude each other. A group
 * that is reserved or locked keeps other groups out until it is freed or done, and a done group
 * must be reset before it can lock again.
 */
package lock

import com.dalrera.android.services.common.api.data.LockResponse.LockError
import com.dalrera.android.services.common.api.data.LockStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** One pop-up at a time: the poll, the in-app messages and the consent take the screen through group locks. */
@RunWith(RobolectricTestRunner::class)
class GroupLockRulesTest {

    private val poll = 2
    private val inApp = 7
    /**
     * JUnit builds a new test instance for each test, and with it a new controller.
     */
    private val locker = GroupLockController(RuntimeEnvironment.getApplication(), null)

    @Test
    fun aGroupHoldingTheScreenKeepsOthersOutUntilItLetsGo() {
        assertTrue(locker.reserve(poll).success)
        assertEquals(LockError.NOT_ALLOWED_BY_OTHER_GROUP, locker.lock(inApp).errorCode)
        // within the group, only its holder goes on
        assertEquals(LockError.NOT_ALLOWED_FOR_THIS_USER_ID, locker.lock(poll, userId = 99).errorCode)
        assertTrue(locker.free(poll).success)
        assertTrue(locker.lock(inApp).success)
        assertEquals(LockError.ALREADY_LOCKED, locker.reserve(inApp).errorCode)
    }

    @Test
    fun aFinishedGroupIsResetBeforeItShowsAgainAndIdleResetsWaitForTheHolder() {
        assertTrue(locker.lock(poll).success)
        // resetIfIdle leaves a group that is still locked as it is.
        locker.resetIfIdle()
        assertEquals(LockStatus.LOCKED, locker.getGroupStatus(poll).status)
        assertTrue(locker.done(poll).success)
        assertEquals(LockError.ALREADY_DONE, locker.lock(poll).errorCode)
        assertTrue(locker.reset(poll).success)
        assertTrue(locker.lock(poll).success)
        assertTrue(locker.done(poll).success)
        // Once the group is done, resetIfIdle frees it, and another group can then lock.
        locker.resetIfIdle()
        assertEquals(LockStatus.FREE, locker.getGroupStatus(poll).status)
        assertTrue(locker.lock(inApp).success)
    }
}
