/*
 * Checks the home highlight header on its own, without an activity, after inflating it under a
 * Material dark theme. Each test binds three contents, measures and lays the header out at a fixed
 * width, and runs the main looper so that the carousel's item views exist. The first test reads
 * the dots, presses the first item's buttons and steps through the carousel. The second rebinds a
 * shorter list and checks where stepping resumes. The order matters: bind, then measure, layout
 * and idle, then look up views.
 */
package com.beltenia.rmcbfmplay.app.animation.highlight

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.RecyclerView
import app.catalog.Content
import app.res.ResourceIds2
import app.ui.binding.HighlightBinding
import listener.ItemListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The home's highlight header: one dot per content, the item's buttons reach the screen, the carousel wraps after the last item. */
@RunWith(RobolectricTestRunner::class)
class HighlightViewTest {

    /**
     * Builds a Content in which only the id, the title, "Movie" and the accroche are set, and
     * every other field is null, empty or false. The header is therefore bound with no images or
     * other data.
     */
    private fun content(id: String, title: String, accroche: String) = Content(
        id, title, null, null, "Movie", emptyList(), null, null, null, null, null, null, null, null,
        null, null, null, emptyList(), null, null, null, null, null, null, emptyList(), emptyList(), accroche, null,
        emptyList(), null, null, null, null, false
    )

    /**
     * Returns the index of the one dot whose selected_indicator has alpha 1. Because single throws
     * when no dot or more than one dot matches, each call also checks that exactly one dot is lit.
     */
    private fun selectedDot(dots: LinearLayout): Int =
        (0 until dots.childCount).single { dots.getChildAt(it).findViewById<View>(app.res.R.id.selected_indicator)!!.alpha == 1f }

    @Test
    fun theHeaderShowsEachContentWithItsButtonsAndWrapsAfterTheLast() {
        // The Material3 dark theme wrapper lets the binding's Material views inflate outside an
        // activity.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_Material3_Dark)
        val header = HighlightBinding.inflate(LayoutInflater.from(context), FrameLayout(context), false).highlightView
        val events = mutableListOf<String>()
        // Each callback records a string, so one list assertion can check both which buttons fired
        // and in what order.
        header.setOnHighlightContentClickListener(object : ItemListener {
            override fun onInfoClicked(content: Content) { events += "info ${content.id}" }
            override fun onActionClicked(content: Content) { events += "watch ${content.id}" }
            override fun onFavoriteClicked(content: Content, favorite: Boolean) { events += "favourite ${content.id} $favorite" }
        })
        header.bindContents(listOf(content("a", "Alaska", "Le grand nord"), content("b", "Bateaux", "En mer"), content("c", "Volcans", "Sous terre")), null)
        // The header gets an exact 1080 px width and at most 1920 px of height. Without measure,
        // layout and an idle looper, the RecyclerView has no view holders and
        // findViewHolderForAdapterPosition(0) returns null.
        header.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        header.layout(0, 0, 1080, header.measuredHeight)
        shadowOf(Looper.getMainLooper()).idle()

        val dots = header.findViewById<LinearLayout>(ResourceIds2.highlightIndicators)!!
        assertEquals(3, dots.childCount)
        // Three contents give three dots, and the first is selected right after binding.
        assertEquals(0, selectedDot(dots))

        val first = header.findViewById<RecyclerView>(ResourceIds2.highlightRecycler)!!.findViewHolderForAdapterPosition(0)!!.itemView
        // The bound title appears in the subtitle text view and the accroche appears in the title
        // text view.
        assertEquals("Alaska", first.findViewById<TextView>(ResourceIds2.mediaCardSubtitleText)!!.text.toString())
        assertEquals("Le grand nord", first.findViewById<TextView>(ResourceIds2.mediaCardTitleText)!!.text.toString())
        first.findViewById<View>(ResourceIds2.mediaCardActionButton)!!.performClick()
        first.findViewById<View>(ResourceIds2.mediaCardBottomImage)!!.performClick()
        first.findViewById<View>(ResourceIds2.mediaCardTopImage)!!.performClick()
        // The events follow the click order: the action button gives watch, the bottom image gives
        // info, and the top image gives favourite. The first press on the favourite reports true.
        assertEquals(listOf("watch a", "info a", "favourite a true"), events)

        header.moveToNext()
        assertEquals(1, selectedDot(dots))
        header.moveToNext()
        header.moveToNext()
        // With three items the selection steps 0 → 1 → 2, and the third move wraps it back to 0.
        assertEquals(0, selectedDot(dots))
    }

    @Test
    fun aShorterListWithoutTheSelectedContentStartsAgainFromItsFirst() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_Material3_Dark)
        val header = HighlightBinding.inflate(LayoutInflater.from(context), FrameLayout(context), false).highlightView
        header.bindContents(listOf(content("a", "Alaska", "Le grand nord"), content("b", "Bateaux", "En mer"), content("c", "Volcans", "Sous terre")), null)
        header.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        header.layout(0, 0, 1080, header.measuredHeight)
        shadowOf(Looper.getMainLooper()).idle()
        header.moveToNext()
        // After two moves, index 2 (content c) is selected.
        header.moveToNext()

        header.bindContents(listOf(content("d", "Forêts", "Sous les arbres"), content("e", "Glaciers", "La glace")), null)
        header.moveToNext()
        // The new list lacks c, so the selection restarts at index 0, and one move then lights dot
        // 1.
        assertEquals(1, selectedDot(header.findViewById<LinearLayout>(ResourceIds2.highlightIndicators)!!))
    }
}
