/*
 * Signs in from the profile tab, then reads the list's titles from the ProfileAdapter's paging
 * snapshot rather than from its views, polling until the backend's data arrives. The first tab
 * should hold one started programme and the second tab two favourites. Checking one card, tapping
 * delete and confirming the dialog should leave one title, plus a DELETE request for profile
 * P-1001-1 in the backend's log.
 */
package com.beltenia.rmcbfmplay.app.profile

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res.ResourceIds2
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.R
import com.beltenia.rmcbfmplay.app.account.AccountStart
import com.google.android.material.tabs.TabLayout
import launcher.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import testing.BackendRule
import testing.waitFor

/**
 * Signed in, the profile tab lists the active profile's continue watching (with its length and progress) and favourites, and deletes the
 * checked favourite on the backend.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileListsTest {

    companion object {
        @ClassRule @JvmField val backend = BackendRule()
    }

    /**
     * Empty when the adapter is not yet a ProfileAdapter or holds no items, so polling before the
     * list is set up yields an empty list rather than an exception.
     */
    private fun titles(list: RecyclerView) = (list.adapter as? ProfileAdapter)?.snapshot()?.items?.map { it.title }.orEmpty()

    @Test(timeout = 120000)
    fun signedInTheProfileTabListsAndDeletesTheProfilesVideos() {
        val activity = Launcher.start(Launcher.launchIntent(null)) as MainActivity
        AccountStart.signInFromProfile(activity)
        val list = activity.requireViewById<RecyclerView>(R.id.profile_connected_video_list_recycler)
        // The result of waitFor is not asserted here; the equality below fails if the titles never
        // arrived.
        waitFor { titles(list).isNotEmpty() }
        assertEquals(listOf("Bateaux géants"), titles(list))
        // The 50-minute programme begun 15 minutes in: its card reads its length in minutes, its bar the point reached.
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        val card = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("50mn", card.requireViewById<TextView>(ResourceIds2.checkable_card_name).text.toString())
        // Worked: 15 minutes is 900 s and 50 minutes is 3000 s, so the bar's progress and max are
        // both in seconds.
        assertEquals(900 to 3000, card.requireViewById<ProgressBar>(ResourceIds2.checkable_card_progress).let { it.progress to it.max })

        activity.requireViewById<TabLayout>(R.id.profile_connected_tab_layout).getTabAt(1)!!.select()
        // The tab switch reloads the list. Waiting also for a holder at position 0 makes sure the
        // checkbox below exists.
        waitFor { titles(list).size == 2 && list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(listOf("Loin de la mer", "Alaska, la ruée vers l'or"), titles(list))

        list.findViewHolderForAdapterPosition(0)!!.itemView.requireViewById<CheckBox>(ResourceIds2.checkable_card_check_box).isChecked = true
        activity.requireViewById<View>(R.id.profile_connected_delete_ic).performClick()
        // The deletion goes ahead only once the confirmation dialog's OK button is clicked.
        ShadowDialog.getLatestDialog().requireViewById<Button>(R.id.ok).performClick()
        waitFor { titles(list) == listOf("Alaska, la ruée vers l'or") }

        assertEquals(listOf("Alaska, la ruée vers l'or"), titles(list))
        // received is read under its own lock, since the backend appends to it from its own
        // thread. Only the path prefix is matched, so the query string may carry anything.
        assertTrue(synchronized(backend.received) { backend.received.any { it.startsWith("DELETE /api/mobile/v1/profiles/P-1001-1/favorites?") } })
    }
}
