package com.beltenia.rmcbfmplay.app.notification

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import notice.Toast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import res.R
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NotificationFragmentTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
        .also { it.get().setTheme(R.style.Theme_RmcBfmPlay_Main) }.setup().get()
    private val fragment: NotificationFragment = NotificationFragment().also {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
    }

    private fun view(id: Int): View = fragment.requireView().findViewById<View>(id)!!

    @Test
    fun aToastShowsItsTextAndIconThenHidesByItself() {
        fragment.showWithDuration(Toast().message("Live session").action("Watched elsewhere").style(R.color.warning_color, R.drawable.ic_warning), 7000L)
        assertTrue(fragment.isShown)
        assertEquals(View.VISIBLE, view(R.id.mini_player_icon).visibility)
        assertEquals(View.VISIBLE, view(R.id.mini_player_subtitle).visibility)
        assertEquals(View.GONE, view(R.id.mini_player_thumbnail).visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000))
        assertTrue(fragment.isShown)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertFalse(fragment.isShown)
    }

    @Test
    fun aToastWithoutActionHidesTheOldDescriptionAndIcon() {
        fragment.show(Toast().message("First").action("Details").style(R.color.warning_color, R.drawable.ic_warning))
        fragment.show(Toast().message("Second"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(View.GONE, view(R.id.mini_player_subtitle).visibility)
        assertEquals(View.GONE, view(R.id.mini_player_icon).visibility)
    }
}
