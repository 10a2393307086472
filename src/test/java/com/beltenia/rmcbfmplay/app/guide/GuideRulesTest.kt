/*
 * Tests the guide's pickers and its programme query, without an activity, against one shared
 * backend. The first test drives the day and hour adapters and the toolbar by hand, through
 * create, bind and click, and records the timestamps they report. The second test builds the view
 * model with the application in its creation extras, waits for channels and the EPG, and checks
 * which programmes a channel lists for a day. Times are compared with values from at(), which uses
 * the device's calendar and zone.
 */
package com.beltenia.rmcbfmplay.app.guide

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewmodel.MutableCreationExtras
import app.channel.Channel
import app.channel.Program
import app.ui.binding.ListScreenBinding2
import guide.drawer.DayAdapter
import guide.drawer.GuideToolbar
import guide.drawer.HourAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar
import testing.BackendRule
import testing.waitFor

/** The guide's rules: its day and hour pickers, and the programmes of a channel for the day picked. */
@RunWith(RobolectricTestRunner::class)
class GuideRulesTest {

    companion object {
        @ClassRule @JvmField val backend = BackendRule()
    }

    /**
     * A getter, so each use asks Robolectric for the current application.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * LiveData only updates its value while it has an active observer, so an empty observer is
     * attached before the test polls value for up to 15 s.
     */
    private fun <T> LiveData<T>.await(condition: (T?) -> Boolean): T? {
        observeForever { }
        assertTrue(waitFor(15_000) { condition(value) })
        return value
    }

    /**
     * Midnight-based time: at(1, 5) is tomorrow at 05:00:00.000 local time, and at(0, 0) is
     * today's midnight.
     */
    private fun at(daysFromToday: Int, hour: Int): Long = Calendar.getInstance().apply {
        add(Calendar.DATE, daysFromToday)
        set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    @Test
    fun dayAndHourPickersOfferTheWeekAndTwoHourSlots() {
        val picked = mutableListOf<Long>()
        val parent = FrameLayout(context)
        // The adapter starts from now and reports each picked day through the listener.
        val days = DayAdapter(context, System.currentTimeMillis(), object : DayAdapter.OnDaySelectedListener {
            override fun onDaySelected(timestamp: Long) { picked += timestamp }
        })
        assertEquals(7, days.itemCount)
        // Each day gets a fresh holder that is bound and clicked, and its label is read from the
        // first child.
        val labels = (0 until 7).map { i ->
            val holder = days.onCreateViewHolder(parent, 0)
            days.onBindViewHolder(holder, i)
            holder.itemView.performClick()
            (holder.itemView as android.view.ViewGroup).getChildAt(0).let { (it as android.widget.TextView).text.toString() }
        }
        assertEquals(listOf("Aujourd'hui", "Demain"), labels.take(2))
        // the days after today open at 21:00
        assertEquals(at(3, 21), picked[3])
        assertEquals(at(6, 21), picked[6])

        picked.clear()
        // The hours picker is built for two days ahead at 15:00.
        val hours = HourAdapter(at(2, 15), object : HourAdapter.OnHourSelectedListener {
            override fun onHourSelected(timestamp: Long) { picked += timestamp }
        })
        // Eleven two-hour slots.
        assertEquals(11, hours.itemCount)
        (0 until 11).forEach { i ->
            val holder = hours.onCreateViewHolder(parent, 0)
            hours.onBindViewHolder(holder, i)
            holder.itemView.performClick()
        }
        // The slots start at 01:00 and step by 2 h: 1, 3, … 21 (1 + 2 × 10), all on that same day.
        assertEquals((0 until 11).map { at(2, 1 + 2 * it) }, picked)

        // a pick in the toolbar's drawers reaches the guide and relabels the toolbar
        val binding = ListScreenBinding2.inflate(LayoutInflater.from(context), null, false)
        val changes = mutableListOf<Long>()
        // The toolbar wraps the inflated toolbar views and forwards changes to the listener.
        val toolbar = GuideToolbar(binding.guideFragmentToolbar, object : GuideToolbar.DateSelectionListener {
            override fun onDayChanged(timestamp: Long) { changes += timestamp }
        })
        // Today at 10:00 gives the labels "Aujourd'hui" and "10:00".
        toolbar.setReferenceDate(Calendar.getInstance().apply { timeInMillis = at(0, 10) })
        assertEquals("Aujourd'hui", binding.guideFragmentToolbar.guideToolbarDayIcon.text.toString())
        assertEquals("10:00", binding.guideFragmentToolbar.guideToolbarHourIcon.text.toString())
        toolbar.onDaySelected(at(1, 21))
        toolbar.onHourSelected(at(1, 19))
        // Both picks reach the listener in order, and the labels follow the last ones.
        assertEquals(listOf(at(1, 21), at(1, 19)), changes)
        assertEquals("Demain", binding.guideFragmentToolbar.guideToolbarDayIcon.text.toString())
        assertEquals("19:00", binding.guideFragmentToolbar.guideToolbarHourIcon.text.toString())
    }

    @Test
    fun programmesOfAChannelCoverThePickedDayUntilFiveInTheMorning() {
        val extras = MutableCreationExtras().apply { set(APPLICATION_KEY, context) }
        // The factory gets the application through APPLICATION_KEY, as AndroidViewModelFactory
        // expects.
        val viewModel = GuideViewModel.factory.create(GuideViewModel::class.java, extras)
        val channels = viewModel.getChannelsFlow().await { !it.isNullOrEmpty() }!!
        val info: Channel = channels.first { it.epgId == "epg-info" }
        // Waits for the EPG before any programme query, so the queries below see it.
        viewModel.getEpgFlow().await { it != null }

        // The window for today must include the programme on air now.
        val today = viewModel.getProgramsForChannel(info, System.currentTimeMillis()).await { !it.isNullOrEmpty() }!!
        assertTrue(today.any(Program::isOnAir))
        // both ends of the window count: the programme ending at midnight and the one starting at 04:59
        assertTrue(today.all { it.endDateMs >= at(0, 0) && it.startDateMs <= at(1, 5) - 60_000 })

        val tomorrow = viewModel.getProgramsForChannel(info, at(1, 12)).await { !it.isNullOrEmpty() }!!
        // only the programme ending at tomorrow's midnight (listed by both days) may be on air now
        assertTrue(tomorrow.none { it.isOnAir && it.endDateMs > at(1, 0) })
        assertTrue(tomorrow.all { it.endDateMs >= at(1, 0) && it.startDateMs <= at(2, 5) - 60_000 })
        // Tomorrow's 12:00 programme is looked up by its exact start.
        assertEquals("Le journal de midi", tomorrow.first { it.startDateMs == at(1, 12) }.title)
    }
}
