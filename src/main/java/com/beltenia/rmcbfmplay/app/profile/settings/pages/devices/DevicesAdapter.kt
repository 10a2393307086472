/*
 * Feeds a RecyclerView with one header row followed by one row per device. Position 0 is always
 * the header, so the item count is the device count plus one, and device rows read index position
 * - 1. The header shows the supplied text or, when that is null, a plural string with the device
 * count. Each device row shows its name plus either a dissociate button or a spinner, chosen by
 * delete status. Tapping the button passes the device to the listener and swaps to the spinner at
 * once.
 */
package com.beltenia.rmcbfmplay.app.profile.settings.pages.devices

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.HeaderBinding
import app.ui.binding.ProgressRowBinding
import app.device2.Device2
import app.device2.DeviceSyncState
import app.display.setGone as gone
import app.display.setInvisible as invisible
import app.display.show as visible
import org.slf4j.LoggerFactory
import app.res.TertiaryResIds

class DevicesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var listener: DeviceActionListener? = null
    private var headerText: String? = null
    /**
     * Starts empty, so before updateDevices only the header row is shown.
     */
    private var devices: List<Device2> = ArrayList<Device2>()

    fun setListener(listener: DeviceActionListener?) {
        this.listener = listener
    }

    /**
     * Keeps the given list by reference and redraws every row with no diffing.
     */
    fun updateDevices(devices: List<Device2>, headerText: String?) {
        this.devices = devices
        this.headerText = headerText
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Example: with two devices, positions 0, 1 and 2 give header, value, value.
        return if (position == 0) TYPE_HEADER else TYPE_VALUE
    }

    override fun getItemCount(): Int {
        // An empty list still yields one row, the header.
        return devices.size + 1
    }

    // Position 0 holds the header row, so devices start at position 1.
    private fun getDevice(position: Int): Device2 {
        return devices.get(position - 1)
    }

    /**
     * Returns the list instance the adapter is showing.
     */
    fun getDevices(): List<Device2> {
        return devices
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_HEADER) {
            val binding = HeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            HeaderViewHolder(binding)
        } else {
            val binding = ProgressRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            DeviceViewHolder(binding)
        }
    }

    /**
     * The casts hold because onCreateViewHolder builds each holder type from the same view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_VALUE -> {
                val device: Device2 = getDevice(position)
                (holder as DeviceViewHolder).bind(device)
            }

            TYPE_HEADER -> (holder as HeaderViewHolder).bind()
        }
    }

    /**
     * Clears the click listener so a recycled row forwards no clicks; bind installs it again.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)

        if (holder is DeviceViewHolder) {
            holder.unbind()
        }
    }

    interface DeviceActionListener {

        fun onDissociateRequested(device: Device2)
    }

    private inner class DeviceViewHolder(private val binding: ProgressRowBinding) :
            RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {

            /**
             * Null until the first bind; onClick does nothing while it is null.
             */
            private var device: Device2? = null

        fun unbind() {
            binding.deviceDissociate.setOnClickListener(null)
        }

        fun bind(device: Device2) {
            this.device = device

            binding.deviceDissociate.setOnClickListener(this)
            binding.labelText.setText(device.deviceName)

            // DELETING hides the button but keeps its space and shows the spinner; every other
            // status shows the button.
            when (device.deleteStatus) {
                DeviceSyncState.DELETING -> {
                    binding.deviceDissociate.invisible()
                    binding.deviceDissociateSpinner.visible()
                }
                else -> {
                    binding.deviceDissociate.visible()
                    binding.deviceDissociateSpinner.gone()
                }
            }
        }

        /**
         * The spinner swap happens even with no listener. A later rebind restores the row from its
         * delete status.
         */
        override fun onClick(v: View) {
            if (device != null) {
                if (listener != null) {
                    listener!!.onDissociateRequested(device!!)
                }

                binding.deviceDissociate.invisible()
                binding.deviceDissociateSpinner.visible()
            }
        }
    }

    private inner class HeaderViewHolder(private val binding: HeaderBinding) : RecyclerView.ViewHolder(binding.root) {


        /**
         * Example: headerText null with three devices gives the plural string for 3, with
         * devices.size used both to pick the plural form and as the format argument.
         */
        fun bind() {
            binding.titleText.setText(headerText ?: itemView.context.resources.getQuantityString(
                TertiaryResIds.connectedDevicesCount, devices.size, devices.size))
        }
    }

    companion object {

        /**
         * View types returned by getItemViewType and switched on when holders are created and
         * bound.
         */
        private const val TYPE_HEADER = 0
        private const val TYPE_VALUE = 1

        private val LOG = LoggerFactory.getLogger(DevicesAdapter::class.java)
    }
}
