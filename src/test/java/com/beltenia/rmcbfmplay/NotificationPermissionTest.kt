package com.beltenia.rmcbfmplay

import android.os.Looper
import launcher.Launcher
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.LocalBackend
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
        // installed from the store, as the app reads its install source at each session start
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, "com.android.vending", "com.android.vending")
        LocalBackend().start().use {
            repeat(2) {
                val start = Robolectric.buildActivity(MainActivity::class.java, Launcher.launchIntent(null)).setup()
                settle()
                assertNull(shadowOf(start.get()).lastRequestedPermission)
                start.pause().stop().destroy()
                settle()
            }
            val third = Robolectric.buildActivity(MainActivity::class.java, Launcher.launchIntent(null)).setup()
            settle()
            assertArrayEquals(arrayOf("android.permission.POST_NOTIFICATIONS"), shadowOf(third.get()).lastRequestedPermission?.requestedPermissions)
        }
    }
}
