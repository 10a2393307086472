/*
 * Hosts NotificationFragment in a bare FragmentActivity to check its toasts. A toast's message,
 * action and style fill the title, subtitle and icon. A timed toast disappears after its duration.
 * A new toast replaces the shown one and hides the views the new one does not set. The main looper
 * is advanced with idleFor, so timing is driven by the fake clock.
 */
package com.beltenia.rmcbfmplay.app.notification

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.beltenia.rmcbfmplay.R
import notice.Toast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NotificationFragmentTest {

    /**
     * Adds the fragment to a container with a generated id. commitNow makes its view exist before
     * host returns, so the views can be looked up at once.
     */
    private fun host(): Pair<FragmentActivity, NotificationFragment> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        val fragment = NotificationFragment()
        activity.supportFragmentManager.beginTransaction().add(container.id, fragment).commitNow()
        return activity to fragment
    }

    @Test
    fun toastIsShownThenDismissedAfterItsDuration() {
        val (activity, fragment) = host()
        fragment.showWithDuration(
            Toast().message("Session en cours").action("Un autre appareil regarde")
                .style(R.color.alerting_notification_accent, R.drawable.alerting_ic_notifications_none_24dp),
            7000L
        )
        assertTrue(fragment.isShown)
        assertEquals("Session en cours", activity.findViewById<TextView>(R.id.mini_player_title)!!.text.toString())
        assertEquals("Un autre appareil regarde", activity.findViewById<TextView>(R.id.mini_player_subtitle)!!.text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.mini_player_icon)!!.visibility)

        // After 6000 ms the toast is still shown; 1500 ms more, 7500 ms in all, it is gone. So the
        // 7000 ms duration ends its display somewhere in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000))
        assertTrue(fragment.isShown)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertFalse(fragment.isShown)
    }

    @Test
    fun newToastReplacesTheOneOnScreenWithoutLeftovers() {
        val (activity, fragment) = host()
        fragment.show(Toast().message("Débit faible").action("La qualité baisse")
            .style(R.color.alerting_notification_accent, R.drawable.alerting_ic_notifications_none_24dp))
        // Shown right after the first toast, without idling in between, so the replacement happens
        // while the first toast is still on screen.
        fragment.show(Toast().message("Session en cours"))
        // Lets 300 ms of the main looper run so that any pending show or hide step finishes before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

        assertTrue(fragment.isShown)
        assertEquals("Session en cours", activity.findViewById<TextView>(R.id.mini_player_title)!!.text.toString())
        // The second toast has no action or style, so the subtitle and icon left over from the
        // first must be GONE.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.mini_player_subtitle)!!.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.mini_player_icon)!!.visibility)
    }
}
