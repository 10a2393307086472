/*
 * Parses literal JSON with Gson into the messaging service's models. The models go through the
 * converters toOnEventMessages and toInitializeMessages, which drop messages they can't read and
 * report each drop to the ReportCallback. Every report lands in the reported list. The second test
 * clears it between its two halves, so each count covers one converter only.
 */
package inapp

import app.report.callback.ReportCallback
import app.welbevia.convert.toInitializeMessages
import app.welbevia.convert.toOnEventMessages
import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.services.welbevia.ws.model.InitializeMessageWsModel
import com.dalrera.android.services.welbevia.ws.model.OnEventResponseWsModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** How the messaging service's answers become messages. */
@RunWith(RobolectricTestRunner::class)
class InAppMessageRulesTest {

    private val reported = mutableListOf<Event>()
    private val events = object : ReportCallback {
        override fun onEvent(event: Event) {
            reported += event
        }
    }

    /**
     * Parses an on-event answer and converts it, with drops reported to the recording callback.
     */
    private fun onEvent(json: String) =
        Gson().fromJson(json, OnEventResponseWsModel::class.java).toOnEventMessages(events, "sun_iam_error")

    @Test
    fun buttonsAreOrderedAndTheirActionsRead() {
        // The buttons are listed out of order on purpose: order 2 comes before order 1.
        val popup = onEvent("""{"messages":[{"id":"p","area":"center","designSpecs":{"popup":{"title":"T",
            "buttons":{"defaults":{"axis":"Horizontal","items":[
              {"order":2,"title":"B","action":"notif_authorization"},{"order":1,"title":"A","action":"close_forever_7"}]},
            "link":{"title":"L","action":"https://www.example.org"},"close":{"action":"","tintColor":"#ff0000"}}}}}]}""")
            .single() as InAppMessage.Popup
        // The key event is "popup_" followed by the message id.
        assertEquals("popup_p", popup.keyEvent)
        assertEquals(ButtonAxis.HORIZONTAL, popup.buttonAxis)
        // The button with order 1 becomes button 1, though it is listed second.
        assertEquals("A", popup.button1Label)
        // "close_forever_7" reads as CloseForeverAction.
        assertEquals(ButtonAction.CloseForeverAction, popup.button1Action)
        assertEquals(ButtonAction.NotifAuthorizationAction, popup.button2Action)
        // A URL is no known action, so the link keeps it as OtherAction holding the raw text.
        assertEquals(ButtonAction.OtherAction("https://www.example.org"), popup.linkAction)
        // An empty close action becomes the plain CloseAction.
        assertEquals(ButtonAction.CloseAction, popup.buttonCloseAction)
        // "#ff0000" has no alpha, so it gets full alpha: ARGB ff ff 00 00.
        assertEquals(0xffff0000.toInt(), popup.buttonCloseColor)
    }

    @Test
    fun unreadableMessagesAreDroppedAndReported() {
        // Three messages: one with no id, one with an unknown area and no design, and a banner
        // with an unreadable colour.
        val messages = onEvent("""{"messages":[{"name":"no id","area":"top","designSpecs":{"banner":{"title":"x"}}},
            {"id":"s","area":"nowhere","designSpecs":{}},
            {"id":"b","area":"top","designSpecs":{"banner":{"title":"x","backgroundColor":"not a colour"}}}]}""")
        // Only the third survives: a bad colour does not drop a message.
        assertEquals(listOf("b"), messages.map { it.id })
        val banner = messages.single() as InAppMessage.Banner
        assertEquals(true, banner.gravityTop)
        // The unreadable colour becomes null. The two reports below are for the two dropped
        // messages only, so the colour is not reported.
        assertNull(banner.backgroundColor)
        assertEquals(listOf("parsing_error", "parsing_error"), reported.map { it.key })

        reported.clear()
        val initialize: List<InitializeMessageWsModel> = Gson().fromJson("""[
            {"id":"1","name":"n","area":"bottom","events":["screen=home","screen=a=b","action=play"],"parameters":["", "p"]},
            {"id":"2","name":"n","area":"left","events":["screen=home"]},
            {"id":"3","name":"n","area":"top","events":["launch"]}]""",
            object : TypeToken<List<InitializeMessageWsModel>>() {}.type)
        // Two of the three are dropped and each reported; only message 1 stays.
        val active = initialize.toInitializeMessages(events, "sun_iam_error").single()
        assertEquals(MessageArea.BOTTOM, active.area)
        // Each event splits into a type and a value. "screen=a=b", with two separators, is left
        // out, which leaves only "home" for SCREEN.
        assertEquals(mapOf(EventType.SCREEN to listOf("home"), EventType.ACTION to listOf("play")), active.eventsMap)
        // The blank parameter is left out and "p" kept.
        assertEquals(listOf("p"), active.parameters)
        assertEquals(2, reported.size)
    }
}
