/*
 * Opens the guide from a web link through MainActivity against one shared backend. The test finds
 * the first channel's on-air programme, opens its sheet inside the guide fragment and checks that
 * the sheet shows the same title. It then presses watch and checks that the live screen shows that
 * channel.
 */
package com.beltenia.rmcbfmplay.app.guide

import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.fip.FipFragment
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.app.account.AccountStart
import launcher.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import res.R
import testing.BackendRule
import testing.answerTheNotice
import testing.waitFor

/** From the main activity: the TV guide's link, its channels and programmes, a programme's sheet and its watch button. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class GuideScreenTest {

    companion object {
        /**
         * One backend for the whole class, started before its tests.
         */
        @ClassRule @JvmField val backend = BackendRule()
    }

    @Test
    fun aProgrammeOnAirInTheGuideOpensItsSheetWhoseWatchButtonOpensTheChannel() {
        // The guide link is given at launch, so the app opens straight on the guide.
        val activity = Launcher.start(Launcher.launchIntent("https://www.streamingapp.example/guide")) as MainActivity
        answerTheNotice()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertEquals(R.id.guide_tv_fragment, AccountStart.destination(activity))
        val guide = host.childFragmentManager.primaryNavigationFragment as GuideFragment

        // one column a channel, its programmes of the day below its name
        val columns = activity.requireViewById<RecyclerView>(R.id.guide_fragment_recycler_channel)
        // Looked up on each call, because the column and its inner list appear only after loading.
        fun programmes() = columns.getChildAt(0)?.requireViewById<RecyclerView>(R.id.guide_channel_item_programs)
        assertTrue(waitFor(15_000) { (programmes()?.childCount ?: 0) > 0 })
        assertEquals("Canal Info", columns.getChildAt(0).requireViewById<TextView>(R.id.guide_channel_item_name).text.toString())
        // Takes the first programme whose live indicator is visible, and fails if none is on air.
        val onAir = (0 until programmes()!!.childCount).map { programmes()!!.getChildAt(it) }
            .first { it.requireViewById<View>(R.id.guide_channel_program_item_live_indicator).visibility == View.VISIBLE }

        onAir.performClick()
        // The sheet is a FipFragment added to the guide's own child fragments, not a navigation
        // destination.
        assertTrue(waitFor(15_000) { guide.childFragmentManager.fragments.any { it is FipFragment } })
        val sheet = guide.childFragmentManager.fragments.first { it is FipFragment } as FipFragment
        val watch = sheet.requireView().requireViewById<View>(R.id.fip_mini_watch_button)
        assertTrue(waitFor(15_000) { watch.visibility == View.VISIBLE })
        // The sheet's title must match the tapped programme's title.
        assertEquals(onAir.requireViewById<TextView>(R.id.guide_channel_program_item_title).text.toString(),
            sheet.requireView().requireViewById<TextView>(R.id.fip_mini_title).text.toString())

        watch.performClick()
        assertTrue(waitFor(15_000) { AccountStart.destination(activity) == R.id.live_fragment })
        // The live screen names the channel whose programme was tapped.
        assertTrue(waitFor(15_000) { activity.findViewById<TextView>(R.id.live_channel_title)?.text?.toString() == "Canal Info" })
    }
}
