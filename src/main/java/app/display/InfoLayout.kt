package app.display

import android.widget.LinearLayout
import app.Drawables
import app.Plurals
import app.media.InfoItems

fun LinearLayout.populateInfoLayout(
    minAge: Int?,
    duration: Long?,
    year: String?,
    parentalRatingIcon: Int?,
    audioVersion: String?,
    isHd: Boolean?
) {
    removeAllViews()
    gravity = android.view.Gravity.CENTER_VERTICAL

    // Uses the hours plural for the minimum age value.
    if (minAge != null && minAge > 0)
        InfoItems.addText(this, resources.getQuantityString(Plurals.durationHours, minAge, minAge))

    if (duration != null && duration > 0)
        InfoItems.addText(this, formatDuration(duration))

    if (year != null)
        InfoItems.addText(this, year)

    // The fourth value is a drawable (the parental rating badge): shown as an icon.
    if (parentalRatingIcon != null)
        InfoItems.addIcon(this, parentalRatingIcon)

    if (audioVersion != null)
        InfoItems.addText(this, audioVersion)

    if (isHd == true)
        InfoItems.addIcon(this, Drawables.hdBadge)

    // More than one item: show the layout and drop the trailing separator
    if (childCount > 1) {
        prepareLayoutDivider()
        removeViewAt(childCount - 1)
    } else {
        hideLayoutDivider()
    }
}
