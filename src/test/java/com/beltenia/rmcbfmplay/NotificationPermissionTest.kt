package com.beltenia.rmcbfmplay

import android.os.Looper
import launcher.Launcher
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.LocalBackend
import testing.answerTheNotice
import testing.leaveTheApp
import java.time.Duration

/** Job 42: from Android 13 on, the notification permission is asked at the third start of the app, not before. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class NotificationPermissionTest {

    /** Lets the start's background work (launch count, init sync, poll) and the prompt's delay run out. */
    private fun settle() {
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(25)
        }
    }

    @Test(timeout = 120000)
    fun thePermissionIsAskedAtTheThirdStart() {
        LocalBackend().start().use {
            repeat(2) {
                val start = Launcher.start(Launcher.launchIntent(null))
                answerTheNotice()
                settle()
                assertNull(shadowOf(start).lastRequestedPermission)
                leaveTheApp(start)
                settle()
            }
            val third = Launcher.start(Launcher.launchIntent(null))
            settle()
            assertArrayEquals(arrayOf("android.permission.POST_NOTIFICATIONS"), shadowOf(third).lastRequestedPermission?.requestedPermissions)
        }
    }
}
