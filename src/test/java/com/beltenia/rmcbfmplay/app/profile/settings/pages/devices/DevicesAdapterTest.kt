/*
 * Exercises DevicesAdapter on its own, without an activity or a RecyclerView. row() asks the
 * adapter for the view type of a position, creates a holder inside a bare FrameLayout and binds
 * it, as a RecyclerView would. With two devices, position 0 is the count header and positions 1
 * and 2 are the devices in list order.
 */
package com.beltenia.rmcbfmplay.app.profile.settings.pages.devices

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import app.device2.Device2
import app.device2.DeviceSyncState
import app.res.ResourceIds2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rows of the connected devices list: a count header, then one row per device. */
@RunWith(RobolectricTestRunner::class)
class DevicesAdapterTest {

    private val parent = FrameLayout(RuntimeEnvironment.getApplication())
    private val adapter = DevicesAdapter()

    /**
     * Each call creates a new holder, so views returned by separate calls are never shared.
     */
    private fun row(position: Int): View {
        val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position))
        adapter.onBindViewHolder(holder, position)
        return holder.itemView
    }

    @Test
    fun aDeviceBeingDissociatedShowsTheSpinnerInPlaceOfItsButton() {
        val requested = mutableListOf<String>()
        adapter.setListener(object : DevicesAdapter.DeviceActionListener {
            override fun onDissociateRequested(device: Device2) { requested += device.deviceId }
        })
        // A null sync state stands for an idle device, and DELETING for one being dissociated. The
        // second argument is given as null.
        adapter.updateDevices(listOf(Device2("a", "Pixel 7", null), Device2("b", "TV du salon", DeviceSyncState.DELETING)), null)

        assertEquals("2 appareils connectés", row(0).findViewById<TextView>(ResourceIds2.headerTitle)!!.text.toString())
        val idle = row(1)
        val deleting = row(2)
        assertEquals(View.VISIBLE, idle.findViewById<View>(ResourceIds2.progressRowIcon)!!.visibility)
        assertEquals(View.GONE, idle.findViewById<View>(ResourceIds2.progressRowBar)!!.visibility)
        assertEquals(View.INVISIBLE, deleting.findViewById<View>(ResourceIds2.progressRowIcon)!!.visibility)
        assertEquals(View.VISIBLE, deleting.findViewById<View>(ResourceIds2.progressRowBar)!!.visibility)

        // The click reports the device to the listener and switches this same bound view to its
        // spinner, without any rebind.
        idle.findViewById<View>(ResourceIds2.progressRowIcon)!!.performClick()

        assertEquals(listOf("a"), requested)
        assertEquals(View.VISIBLE, idle.findViewById<View>(ResourceIds2.progressRowBar)!!.visibility)
    }
}
