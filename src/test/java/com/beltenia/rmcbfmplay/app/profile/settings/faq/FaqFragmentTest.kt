package com.beltenia.rmcbfmplay.app.profile.settings.faq

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.faq2.FaqEntry
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.beltenia.rmcbfmplay.app.profile.settings.faq.local.FaqEpgFragment
import entries.EntryListener
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import res.R
import testing.BackendRule
import testing.waitFor

/** Jobs 28 and 29: the help list served by the help web service, a question handed to the host; the EPG help page's refresh. */
@RunWith(RobolectricTestRunner::class)
class FaqFragmentTest {

    /** Stands for the main activity, which opens the entry it is told of. */
    class Host : AppCompatActivity(), EntryListener {
        val clicked = mutableListOf<FaqEntry>()
        override fun onHelpEntryClicked(entry: FaqEntry) {
            clicked += entry
        }
    }

    @get:Rule val backend = BackendRule()

    private fun open(fragment: Fragment): Host {
        val host = Robolectric.buildActivity(Host::class.java).also {
            it.get().setTheme(com.beltenia.rmcbfmplay.R.style.Theme_RmcBfmPlay_Main)
        }.setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return host
    }

    @Test
    fun theServedQuestionsAreListedAndAPickedOneGoesToTheHost() {
        val app = RuntimeEnvironment.getApplication() as RmcBfmPlayApplication
        runBlocking { app.appComponent.faqService.clearCache() }
        val host = open(FaqFragment())
        val list = host.findViewById<RecyclerView>(R.id.faq_recycler)!!

        assertTrue(waitFor { (list.adapter?.itemCount ?: 0) > 0 && list.isShown })
        assertTrue(backend.received.contains("GET /faq/mobile/v3/faq.json"))
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        val question = "Combien d'appareils puis-je associer ?"
        val row = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { arrayListOf<View>().also { found -> it.findViewsWithText(found, question, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
        row.performClick()

        val entry = host.clicked.single() as FaqEntry.EntryItem
        assertEquals(question, entry.entryText)
        assertEquals(3, entry.details.size)
    }

    @Test
    fun theEpgHelpRefreshesTheGuide() {
        val host = open(FaqEpgFragment())
        val button = host.findViewById<Button>(R.id.faq_epg_button)!!
        val title = host.findViewById<TextView>(R.id.login_forgot_password)!!

        button.performClick()
        assertEquals(false, button.isEnabled)
        assertTrue(waitFor { button.isEnabled })

        // The local backend serves the EPG: the guide gets installed and the page shows its date.
        assertTrue(waitFor { title.text.toString() != host.getString(R.string.epg_date_unavailable) })
    }
}
