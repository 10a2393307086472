/*
 * View and catalog helpers: a scrolling marquee for long text, and availability checks that
 * compare an optional end date with the current time in milliseconds.
 */
package extensions

import android.text.TextUtils
import android.widget.TextView
import app.catalog.ContentDetails
import app.catalog.ContentType
import app.catalog2.FipData

/** Scrolls a one-line text that is too long for its view. */
fun TextView.startMarquee() {
    ellipsize = TextUtils.TruncateAt.MARQUEE
    // -1 makes the marquee repeat forever.
    marqueeRepeatLimit = -1
    isSingleLine = true
    // A marquee scrolls only while its view is selected, so selecting the view starts it.
    isSelected = true
}

/**
 * A null end date counts as available; the exact end instant already counts as expired because the
 * comparison is strict.
 */
private fun isBeforeEnd(availabilityEndDate: Long?): Boolean =
    availabilityEndDate == null || availabilityEndDate > System.currentTimeMillis()

/** A programme still offered: an episode, a movie or a bonus with streams, not past its end of availability. */
fun ContentDetails.isPlayable(): Boolean =
    (isEpisode || isMovie || (isBonus && streams.isNotEmpty())) && isBeforeEnd(availabilityEndDate)

/** Not past its end of availability (none known counts as available). */
val FipData.isAvailable: Boolean
    get() = isBeforeEnd(availabilityEndDate)

val ContentDetails.isReplay: Boolean
    get() = context == ContentType.REPLAY
