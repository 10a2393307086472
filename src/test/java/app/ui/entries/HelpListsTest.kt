package app.ui.entries

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.faq.convertResponse
import app.faq2.FaqEntry
import app.tv.details.DetailsAdapter
import com.dalrera.android.tv.faq.ws.model.FaqResponseWsModel
import com.google.gson.Gson
import entries.EntryListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The help list and the answer page built from the served help entries. */
@RunWith(RobolectricTestRunner::class)
class HelpListsTest {

    private val parent = FrameLayout(RuntimeEnvironment.getApplication())
    private val entries = Gson().fromJson(File("stubs/server/data/settings/faq.json").readText(), FaqResponseWsModel::class.java)
        .convertResponse(listOf("help_key_epg", "help_key_cast", "help_key_report_idea", "help_key_report_bug"))

    private fun RecyclerView.Adapter<RecyclerView.ViewHolder>.row(position: Int): View {
        val holder = onCreateViewHolder(parent, getItemViewType(position))
        onBindViewHolder(holder, position)
        return holder.itemView
    }

    @Test
    fun sectionsAreLabelsAndQuestionsTellTheHostWhichWasPicked() {
        val picked = mutableListOf<FaqEntry>()
        val adapter = EntryAdapter().apply {
            setEntries(entries)
            setListener(object : EntryListener { override fun onHelpEntryClicked(entry: FaqEntry) { picked += entry } })
        }

        val section = adapter.row(0) as TextView
        val question = adapter.row(5) as TextView
        question.performClick()
        section.performClick()

        assertEquals("Guide TV", section.text.toString())
        assertEquals(false, section.hasOnClickListeners())
        assertEquals("Combien d'appareils puis-je associer ?", question.text.toString())
        assertEquals(listOf(entries[5]), picked)
    }

    @Test
    fun anAnswerShowsItsTitleTextAndALinkButton() {
        val answer = entries.filterIsInstance<FaqEntry.EntryItem>().single()
        val opened = mutableListOf<String>()
        val adapter = DetailsAdapter().apply {
            setDetails(answer.details.map { it as app.faq2.FaqDetail })
            setListener(object : DetailsListener { override fun openUrl(url: String) { opened += url } })
        }

        val texts = (0 until adapter.itemCount).map { adapter.row(it) as TextView }
        texts[2].performClick()

        assertEquals(listOf("Appareils associés", "Vous pouvez associer jusqu'à 5 appareils à votre compte. Dissociez-en un depuis Paramètres > Appareils connectés.", "En savoir plus"),
            texts.map { it.text.toString() })
        assertEquals(listOf("https://example.invalid/aide/appareils"), opened)
    }
}
