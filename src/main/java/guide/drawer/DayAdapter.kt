/*
 * Builds seven selectable days, starting from the current moment, for the guide's day drawer. Each
 * row shows Today, Tomorrow or a capitalized localized "day-name day-number" label, and the row on
 * the reference day is drawn bold. Tapping a row sends that row's timestamp to the listener until
 * release clears the listener.
 */
package guide.drawer

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import logging.LoggerFactory

import app.display.isSameDay
import app.display.isToday
import app.display.isTomorrow
import app.display.setBold
import app.display.setNormal

import app.res.R

import app.ui.binding.TextItemBinding

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * referenceTimeMillis only decides which row is bold; the list itself always starts from the
 * current time.
 */
class DayAdapter(
        context: Context, referenceTimeMillis: Long, private var listener: OnDaySelectedListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ReleasableAdapter {

    companion object {
        private val logger = LoggerFactory.getLogger(DayAdapter::class.java)

        /**
         * "EEEE d" gives the full day name plus the day of the month, for example "monday 14" in a
         * locale that writes day names in lowercase.
         */
        private val dayNameFormat = SimpleDateFormat("EEEE d", Locale.getDefault())
    }

    interface OnDaySelectedListener {
        fun onDaySelected(timestamp: Long)
    }

    private val referenceDateCalendar = Calendar.getInstance()
    private val days = ArrayList<DayItem>()

    init {
        referenceDateCalendar.timeInMillis = referenceTimeMillis

        // The first item keeps the current hour and minute; only the seconds and milliseconds are
        // zeroed.
        val day = Calendar.getInstance()
        day.set(Calendar.SECOND, 0)
        day.set(Calendar.MILLISECOND, 0)

        for(i in 0 until 7) {
            if(day.isToday) {
                days.add(DayItem(day.timeInMillis, context.getString(R.string.today)))
            } else if(day.isTomorrow) {
                days.add(DayItem(day.timeInMillis, context.getString(R.string.tomorrow)))
            } else {
                // Capitalize the first letter of the localized day name
                val name = dayNameFormat.format(day.time)
                // Example: "lundi 14" becomes "Lundi 14".
                val label = name.substring(0, 1).uppercase(Locale.getDefault()) + name.substring(1)
                days.add(DayItem(day.timeInMillis, label))
            }

            // Every day after today points to 21:00
            if(i == 0) {
                // This runs only once, because add(DATE, 1) keeps the time of day. Created at
                // 10:37:42, the items are today 10:37:00 and then 21:00:00 on each of the six
                // following days.
                day.set(Calendar.MINUTE, 0)
                day.set(Calendar.HOUR_OF_DAY, 21)
            }

            // Calendar.add carries over month and year ends, so the week can cross them.
            day.add(Calendar.DATE, 1)
        }
    }

    override fun getItemCount(): Int {
        return days.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        val binding = TextItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DayViewHolder(binding)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates DayViewHolder.
        val holder = viewHolder as DayViewHolder
        val dayItem: DayItem = days[position]
        holder.bind(dayItem)
    }

    override fun release() {
        listener = null
    }

    inner class DayViewHolder(private val binding: TextItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(day: DayItem) {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = day.ts

            binding.text.text = day.label

            // Rows are compared by calendar day only, so any time on the reference date makes the
            // row bold.
            if(calendar.isSameDay(referenceDateCalendar)) {
                binding.text.setBold()
            } else {
                binding.text.setNormal()
            }

            itemView.setOnClickListener {
                // The listener is read at click time, so once release has run, clicks do nothing.
                listener?.onDaySelected(day.ts)
            }
        }
    }

    data class DayItem(val ts: Long, val label: String)
}
