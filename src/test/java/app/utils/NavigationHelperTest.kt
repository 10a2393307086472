package app.utils

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The analytics' technical tags: the map comes back with the login read (none signed in: empty). */
@RunWith(RobolectricTestRunner::class)
class NavigationHelperTest {

    @Test
    fun theParamsHoldTheLoginWhenReturned() {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        assertEquals("", NavigationHelper.buildAnalyticsParams(activity)["tv.login"])
    }
}
