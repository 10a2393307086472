package app.utils

import launcher.Launcher
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testing.BackendRule
import testing.answerTheNotice

/** The analytics' technical tags of the started app: the map comes back with the login read (none signed in: empty). */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class NavigationHelperTest {

    @get:Rule val backend = BackendRule()

    @Test(timeout = 60_000)
    fun theParamsHoldTheLoginWhenReturned() {
        val activity = Launcher.start(Launcher.launchIntent(null))
        answerTheNotice()
        assertEquals("", NavigationHelper.buildAnalyticsParams(activity)["tv.login"])
    }
}
