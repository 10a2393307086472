package app.display

import java.util.Calendar

internal val Calendar.isToday: Boolean
    get() {
        // A fresh Calendar in the default time zone is compared field by field, so the receiver's
        // own zone matters.
        val today = Calendar.getInstance()
        return today.get(Calendar.DAY_OF_MONTH) == get(Calendar.DAY_OF_MONTH)
                && today.get(Calendar.MONTH) == get(Calendar.MONTH)
                && today.get(Calendar.YEAR) == get(Calendar.YEAR)
    }

internal val Calendar.isYesterday: Boolean
    get() {
        val today = Calendar.getInstance()
        // Subtracting one day rolls back over month and year starts, so on the first of a month
        // the last day of the previous month is yesterday.
        today.add(Calendar.DAY_OF_MONTH, -1)
        return today.get(Calendar.DAY_OF_MONTH) == get(Calendar.DAY_OF_MONTH)
                && today.get(Calendar.MONTH) == get(Calendar.MONTH)
                && today.get(Calendar.YEAR) == get(Calendar.YEAR)
    }

internal val Calendar.isTomorrow: Boolean
    get() {
        val today = Calendar.getInstance()
        // Adding one day rolls over month and year ends, so the first of the next month is tomorrow.
        today.add(Calendar.DAY_OF_MONTH, 1)
        return today.get(Calendar.DAY_OF_MONTH) == get(Calendar.DAY_OF_MONTH)
                && today.get(Calendar.MONTH) == get(Calendar.MONTH)
                && today.get(Calendar.YEAR) == get(Calendar.YEAR)
    }

/**
 * Difference of day-of-month only, ignoring month and year; for the 2nd against today being the
 * 30th this gives -28.
 */
internal val Calendar.daysFromToday: Int
    get() {
        val today = Calendar.getInstance()
        return get(Calendar.DAY_OF_MONTH) - today.get(Calendar.DAY_OF_MONTH)
    }

internal infix fun Calendar.isSameDay(other: Calendar): Boolean {
    return other.get(Calendar.DAY_OF_MONTH) == get(Calendar.DAY_OF_MONTH)
            && other.get(Calendar.MONTH) == get(Calendar.MONTH)
            && other.get(Calendar.YEAR) == get(Calendar.YEAR)
}
