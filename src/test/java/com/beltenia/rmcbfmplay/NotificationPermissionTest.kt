/*
 * Starts the app three times against the local backend and checks when the notification permission
 * is requested. The first two starts must go three seconds without any request and are then left
 * through leaveTheApp, so the next Launcher.start counts as a new start. The third start must
 * request exactly POST_NOTIFICATIONS.
 */
package com.beltenia.rmcbfmplay

import launcher.Launcher
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.LocalBackend
import testing.answerTheNotice
import testing.leaveTheApp
import testing.waitFor

/** From Android 13 on, the notification permission is asked at the third start of the app, not before. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class NotificationPermissionTest {

    @Test(timeout = 120000)
    fun thePermissionIsAskedAtTheThirdStart() {
        LocalBackend().start().use {
            repeat(2) {
                val start = Launcher.start(Launcher.launchIntent(null))
                // A shown consent notice is answered at each start, before the wait for the prompt
                // begins.
                answerTheNotice()
                // the start's background work (launch count, init sync, poll) and the prompt's delay run out: no prompt
                assertFalse(waitFor(3_000) { shadowOf(start).lastRequestedPermission != null })
                leaveTheApp(start)
            }
            val third = Launcher.start(Launcher.launchIntent(null))
            // waitFor without a limit uses its default wait, and the third start's request must
            // come within it.
            assertTrue(waitFor { shadowOf(third).lastRequestedPermission != null })
            assertArrayEquals(arrayOf("android.permission.POST_NOTIFICATIONS"), shadowOf(third).lastRequestedPermission?.requestedPermissions)
        }
    }
}
