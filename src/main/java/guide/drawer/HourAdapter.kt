/*
 * Builds eleven selectable times on the reference date for the hour drawer: 01:00 and then every
 * odd hour up to 21:00. Tapping a row sends its timestamp to the listener until release clears the
 * listener.
 */
package guide.drawer

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import logging.LoggerFactory

import app.display.formatHourMinute

import app.ui.binding.TextPanelBinding

import java.util.Calendar

class HourAdapter(
        referenceTimeMillis: Long,
        private var listener: OnHourSelectedListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ReleasableAdapter {

    companion object {
        private val logger = LoggerFactory.getLogger(HourAdapter::class.java)
    }

    interface OnHourSelectedListener {
        fun onHourSelected(timestamp: Long)
    }

    private val referenceDateCalendar = Calendar.getInstance()
    private val hours = ArrayList<HourItem>()

    init {
        referenceDateCalendar.timeInMillis = referenceTimeMillis

        val calendar = Calendar.getInstance()
        calendar.timeInMillis = referenceTimeMillis
        // Each time is set on the wall clock of the reference date, with minutes, seconds and
        // milliseconds zeroed.
        calendar.set(Calendar.HOUR_OF_DAY, 1)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        for(i in 0 until 11) {
            hours.add(HourItem(calendar.timeInMillis, formatHourMinute(calendar.timeInMillis)))
            // Prepares the next item. Iteration i adds hour 1 + 2i and then sets 3 + 2i, so i = 10
            // adds 21:00 and the hour 23 it sets afterwards is never added.
            calendar.set(Calendar.HOUR_OF_DAY, 3 + 2 * i)
        }
    }

    override fun getItemCount(): Int {
        return hours.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HourViewHolder {
        val binding = TextPanelBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return HourViewHolder(binding)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates HourViewHolder.
        val holder = viewHolder as HourViewHolder
        val hourItem: HourItem =  hours[position]
        holder.bind(hourItem)
    }

    inner class HourViewHolder(private val binding: TextPanelBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(hour: HourItem) {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = hour.ts

            binding.text.text = hour.label

            itemView.setOnClickListener {
                // The listener is read at click time, so once release has run, clicks do nothing.
                listener?.onHourSelected(hour.ts)
            }
        }
    }

    /**
     * Drops the listener so this adapter no longer calls back into its owner.
     */
    override fun release() {
        listener = null
    }

    data class HourItem(val ts: Long, val label: String)
}
