/*
 * Exercises ProfileAdapter without an activity: it feeds a two-item PagingData, then creates and
 * binds view holders by hand and reads each card's badge, progress bar and checkbox. A fake
 * ItemListener keeps the selection in a local list, so the adapter's isItemChecked calls read back
 * what onItemChecked stored. That round trip is what lets a freshly bound card show the kept
 * selection.
 */
package com.beltenia.rmcbfmplay.app.profile

import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.paging.PagingData
import app.catalog.Content
import app.res.ResourceIds2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/** My video lists: each card's delete checkbox reports its state, and a rebound card shows the selection kept by the screen. */
@RunWith(RobolectricTestRunner::class)
class ProfileAdapterTest {

    /**
     * Builds a Content with only id, title, offset, duration and the "Movie" type set. Every other
     * positional argument is null, empty or false, so any change to Content's constructor has to
     * be mirrored here.
     */
    private fun content(id: String, title: String, offset: Long?, duration: Long?) = Content(
        id, title, null, null, "Movie", emptyList(), null, null, null, null, null, offset, null, duration,
        null, null, null, emptyList(), null, null, null, null, null, null, emptyList(), emptyList(), null, null,
        emptyList(), null, null, null, null, false
    )

    @Test
    fun checkingACardSelectsItAndARecycledCardShowsTheSelection() {
        // A lifecycle owner held in RESUMED, so that submitData's collection is active.
        // createUnsafe skips the main-thread checks LifecycleRegistry otherwise enforces.
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry.createUnsafe(this).apply { currentState = Lifecycle.State.RESUMED }
            override val lifecycle: Lifecycle get() = registry
        }
        val selected = mutableListOf<Content>()
        val adapter = ProfileAdapter()
        adapter.setProfileListListener(object : ProfileAdapter.ItemListener {
            override fun onItemClicked(item: Content) {}
            override fun onItemChecked(item: Content, isChecked: Boolean) { if (isChecked) selected += item else selected -= item }
            override fun onPositionSelected(bindingAdapterPosition: Int?) {}
            override fun isItemChecked(content: Content): Boolean = content in selected
        })
        val started = content("doc-volcans", "Volcans", 1800L, 3600L)
        // submitData delivers pages asynchronously. Idling the main looper lets the load finish,
        // so itemCount reads 2.
        adapter.submitData(owner.lifecycle, PagingData.from(listOf(started, content("doc-alaska", "Alaska", null, null))))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, adapter.itemCount)

        // A Material3 dark themed context, so the theme attributes the card layout uses resolve
        // when it is inflated.
        val parent = FrameLayout(ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_Material3_Dark))
        // Each call inflates a new holder and binds it. Calling card(0) twice therefore gives two
        // distinct views, and the second can only show state that the listener kept.
        fun card(position: Int): View = adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, position) }.itemView

        val first = card(0)
        assertEquals("Volcans", first.findViewById<TextView>(ResourceIds2.checkable_card_badge)!!.text.toString())
        val progress = first.findViewById<ProgressBar>(ResourceIds2.checkable_card_progress)!!
        assertEquals(View.VISIBLE, progress.visibility)
        // Progress equals the item's offset of 1800; the bar's max is not checked here.
        assertEquals(1800, progress.progress)
        // The second item has neither an offset nor a duration, and its bar is hidden.
        assertEquals(View.GONE, card(1).findViewById<View>(ResourceIds2.checkable_card_progress)!!.visibility)

        // Setting isChecked fires the card's change listener, which reports the item to
        // onItemChecked.
        first.findViewById<CheckBox>(ResourceIds2.checkable_card_check_box)!!.isChecked = true
        assertEquals(listOf(started), selected)
        // A new binding of position 0 asks isItemChecked and shows the box checked, while position
        // 1 stays unchecked.
        assertTrue(card(0).findViewById<CheckBox>(ResourceIds2.checkable_card_check_box)!!.isChecked)
        assertFalse(card(1).findViewById<CheckBox>(ResourceIds2.checkable_card_check_box)!!.isChecked)
    }
}
