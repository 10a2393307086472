package app.display

import android.widget.LinearLayout
import app.Drawables
import app.Plurals
import app.media.InfoItems

fun LinearLayout.populateInfoLayout(
    minAge: Int?,
    duration: Long?,
    ageLabel: String?,
    year: Int?,
    category: String?,
    isHd: Boolean?
) {
    removeAllViews()
    gravity = android.view.Gravity.CENTER_VERTICAL

    // Uses the hours plural for the minimum age value.
    if (minAge != null && minAge > 0)
        InfoItems.addText(this, resources.getQuantityString(Plurals.durationHours, minAge, minAge))

    if (duration != null && duration > 0)
        InfoItems.addText(this, formatDuration(duration))

    if (ageLabel != null)
        InfoItems.addText(this, ageLabel)

    // The fourth value is a drawable (the parental rating badge): shown as an icon.
    if (year != null)
        InfoItems.addIcon(this, year)

    if (category != null)
        InfoItems.addText(this, category)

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
