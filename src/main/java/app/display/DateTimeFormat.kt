/*
 * Turns millisecond timestamps and durations into display text. The relative formatters bucket the
 * whole-hour count from DateDiff into one of four cases: an absolute date past 30 days, whole
 * days, whole hours, then minutes. The day-time formatters branch on the Calendar checks near the
 * end. Most labels come from string or plural resources through the Context, and each call builds
 * its own SimpleDateFormat in the default locale.
 */
package app.display

import android.content.Context
import android.text.format.DateUtils
import app.Plurals
import app.Strings
import app.media.DateDiff
import org.slf4j.LoggerFactory
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Formatter
import java.util.Locale
import kotlin.math.abs

private val log = LoggerFactory.getLogger("DateTimeExtension")

fun formatRelativeTime(
    timestamp: Long,
    context: Context
): String = DateDiff.INSTANCE.hoursUntil(timestamp).let { hours ->
    when {
        // Past 720 hours (30 days), an absolute date and time built from the resource pattern
        // replaces the relative text.
        hours > 30 * 24 ->
            SimpleDateFormat(context.getString(Strings.dateTimePattern), Locale.getDefault())
                .let {
                    context.resources.getString(Strings.relativeDateTime, it.format(timestamp))
                }

        // Days are floored, so 50 hours gives 2, and that count also picks the plural form.
        hours >= 24 -> (hours / 24)
            .let { context.resources.getQuantityString(Plurals.daysAgo, it, it) }
        // Below one hour, the else branch gives null when the minute count is missing or under 1.
        // The elvis after let turns that into the one-minute text, so null never escapes.
        hours >= 1 ->
            context.resources.getQuantityString(Plurals.hoursAgo, hours, hours)

        else -> DateDiff.INSTANCE.minutesUntil(timestamp)
            ?.takeIf { it >= 1 }
            ?.let { context.resources.getString(Strings.minutesAgo, it) }
    }
} ?: context.resources.getString(Strings.minutesAgo, 1)

/**
 * Compact variant: above 72 hours it returns null so the label can be omitted. Exactly 72 hours
 * still reads 3 days, and anything under an hour reads 1 hour.
 */
fun formatShortRelativeTime(
    timestamp: Long,
    context: Context
): String? = DateDiff.INSTANCE.hoursUntil(timestamp).let { hours ->
    when {
        hours > 72 -> null
        hours >= 24 -> (hours / 24)
            .let { context.resources.getQuantityString(Plurals.daysShort, it, it) }
        hours >= 1 ->
            context.resources.getQuantityString(
                Plurals.hoursShort,
                hours,
                hours
            )

        else -> context.resources.getQuantityString(Plurals.hoursShort, 1, 1)
    }
}

/**
 * Ahead counterpart of formatRelativeTime, using a date-only pattern with the same thresholds and
 * the same one-minute fallback.
 */
fun formatRelativeDate(
    timestamp: Long,
    context: Context
): String = DateDiff.INSTANCE.hoursUntil(timestamp).let { hours ->
    when {
        hours > 30 * 24 ->
            SimpleDateFormat(context.getString(Strings.datePattern), Locale.getDefault())
                .let { context.resources.getString(Strings.relativeDate, it.format(timestamp)) }

        hours >= 24 -> (hours / 24)
            .let { context.resources.getQuantityString(Plurals.daysAhead, it, it) }

        hours >= 1 ->
            context.resources.getQuantityString(Plurals.hoursAhead, hours, hours)

        else -> DateDiff.INSTANCE.minutesUntil(timestamp)
            ?.takeIf { it >= 1 }
            ?.let { context.resources.getString(Strings.minutesAhead, it) }
    }
} ?: context.resources.getString(Strings.minutesAhead, 1)

/**
 * Seconds are dropped once hours or minutes exist: 5400 gives 1h 30mn, 7200 gives 2h, and 59 gives
 * 59s. Trim strips the space that %2d pads before a single digit.
 */
fun formatDuration(
    seconds: Long
) = with(seconds / 3600L) {
    val min = seconds % 3600L / 60L
    when {
        this > 0L && min == 0L -> "%2dh".format(this)
        this > 0L -> "%2dh %02dmn".format(this, min)
        min > 0L -> "%2dmn".format(min)
        else -> "%ds".format(seconds)
    }.trim()
}

/**
 * Today and tomorrow show a fixed 24-hour time such as 14h05, while other days use the localized
 * day pattern. A non-null subtitle is appended via withSubtitle.
 */
fun formatDayTime(
    timestamp: Long,
    context: Context,
    subtitle: String? = null
): String = when {
    isTodayMillis(timestamp) -> SimpleDateFormat("HH'h'mm", Locale.getDefault())
        .format(timestamp)
        .let { context.getString(Strings.todayAt, it) }

    isTomorrowMillis(timestamp) -> SimpleDateFormat("HH'h'mm", Locale.getDefault())
        .format(timestamp)
        .let { context.getString(Strings.tomorrowAt, it) }

    else -> SimpleDateFormat(context.getString(Strings.dayPattern), Locale.getDefault())
        .format(timestamp)
        .let { context.getString(Strings.dayAt, it) }
}.let { if (subtitle != null) it + context.getString(Strings.withSubtitle, subtitle) else it }

fun formatTimeOfDay(
    timestamp: Long,
    context: Context
): String = when {
    isTodayMillis(timestamp) -> SimpleDateFormat("HH'h'mm", Locale.getDefault())
        .format(timestamp)
        .let { context.getString(Strings.todayAtTime, it) }

    isTomorrowMillis(timestamp) -> SimpleDateFormat("HH'h'mm", Locale.getDefault())
        .format(timestamp)
        .let { context.getString(Strings.tomorrowAtTime, it) }

    else -> SimpleDateFormat(context.getString(Strings.timePattern), Locale.getDefault())
        .format(timestamp)
        .let { context.getString(Strings.dayAt, it) }
}

/**
 * A future timestamp gives a negative difference, so it also counts as within the last day.
 */
fun isWithinLastDay(timestamp: Long): Boolean = System.currentTimeMillis() - timestamp <= DateUtils.DAY_IN_MILLIS

fun isTodayMillis(timestampMs: Long): Boolean =
    Calendar.getInstance().apply { timeInMillis = timestampMs }.isToday

fun isYesterdayMillis(timestampMs: Long): Boolean =
    Calendar.getInstance().apply { timeInMillis = timestampMs }.isYesterday

fun isTomorrowMillis(timestampMs: Long): Boolean =
    Calendar.getInstance().apply { timeInMillis = timestampMs }.isTomorrow

/**
 * There is no tomorrow branch here, so tomorrow falls through to the day pattern.
 */
fun formatStartTime(
    timestamp: Long,
    context: Context,
    subtitle: String?
): String = if (isTodayMillis(timestamp)) {
    SimpleDateFormat("HH'h'mm", Locale.getDefault()).format(timestamp)
        .let { context.getString(Strings.startToday, it) }
} else {
    SimpleDateFormat(context.getString(Strings.dayPattern), Locale.getDefault())
        .format(timestamp)
        .let { context.getString(Strings.startDay, it) }
}.let { if (subtitle != null) it + context.getString(Strings.withSubtitle, subtitle) else it }

/**
 * Without withSign, zero or negative input reads 00:00. With it, the absolute value is prefixed
 * with a plus or minus, and zero counts as plus.
 */
fun formatClockDuration(
    duration: Long,
    withSign: Boolean = false
) = StringBuilder().let { stringBuilder ->
    val formatter = Formatter(stringBuilder, Locale.getDefault())
    val sign = if (withSign) "${if (duration >= 0) "+" else "-"}" else ""
    (if (duration <= 0 && !withSign) 0L else abs(duration) / 1000).let { durationInMs ->
        val seconds = durationInMs.rem(60)
        val minutes = durationInMs.rem(3600).div(60)
        val hours = durationInMs.div(3600)
        stringBuilder.setLength(0)
        if (hours > 0) {
            formatter.format("%s%d:%02d:%02d", sign, hours, minutes, seconds).toString()
        } else {
            formatter.format("%s%02d:%02d", sign, minutes, seconds).toString()
        }
    }
}

fun formatHourMinute(
    timestamp: Long
): String = Calendar.getInstance()
    .apply { timeInMillis = timestamp }
    .let { SimpleDateFormat("HH:mm", Locale.getDefault()).format(it.time) }
