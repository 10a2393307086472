/*
 * Feeds help web service JSON through Gson into FaqResponseWsModel, converts it with a list of
 * supported static keys, and checks which entries survive. convert defaults to the single key
 * help_key_epg, so any other static key counts as unsupported.
 */
package app.faq

import app.faq2.FaqDetail
import app.faq2.FaqEntry
import com.dalrera.android.tv.faq.ws.model.FaqResponseWsModel
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File

/** How the help web service's answer becomes the list of help entries. */
class FaqConvertersTest {

    private fun convert(json: String, keys: List<String> = listOf("help_key_epg")) =
        Gson().fromJson(json, FaqResponseWsModel::class.java).convertResponse(keys)

    @Test
    fun theServedHelpKeepsItsSectionsQuestionsAndAnswers() {
        val entries = convert(File("stubs/server/data/settings/faq.json").readText(),
            listOf("help_key_epg", "help_key_cast", "help_key_report_idea", "help_key_report_bug"))

        // With these four keys the served file gives nine entries, and exactly one of them is an
        // answer entry.
        assertEquals(9, entries.size)
        val answer = entries.filterIsInstance<FaqEntry.EntryItem>().single()
        assertEquals(listOf(FaqDetail.Title::class, FaqDetail.Description::class, FaqDetail.Button2::class),
            answer.details.map { it::class })
    }

    @Test
    fun aHeaderStaysOnlyWhenAnEntryFollowsIt() {
        // A is dropped because B follows it with no entry between them. C is dropped because
        // nothing follows it.
        val entries = convert("""{"entries":[{"header":"A"},{"header":"B"},{"entry":"q","static_key":"help_key_epg"},{"header":"C"}]}""")

        assertEquals(listOf(FaqEntry.HeaderEntry("B"), FaqEntry.StaticEntry("q", "help_key_epg")), entries)
    }

    @Test
    fun unsupportedStaticKeysEntriesWithoutAnswerAndButtonsWithoutLinkAreDropped() {
        // help_key_cast is not in the default key list, k1 has no details, the BUTTON has an empty
        // url and the video type is not kept, so only the description of q remains.
        val entries = convert("""{"entries":[
            {"entry":"cast","static_key":"help_key_cast"},
            {"entry":"no answer","key":"k1"},
            {"entry":"q","key":"k2","details":[{"type":"BUTTON","value":"go","url":""},{"type":"Description","value":"text"},{"type":"video","value":"v"}]}]}""")

        val item = entries.single() as FaqEntry.EntryItem
        assertEquals(listOf(FaqDetail.Description("text")), item.details)
    }
}
