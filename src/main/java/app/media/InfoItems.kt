package app.media

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** Adds the items of a programme's info line (duration, year, badges), each followed by a separator. */
object InfoItems {
    private const val SEPARATOR = " · "

    fun addText(layout: LinearLayout, text: String) {
        layout.addView(TextView(layout.context).apply { this.text = text })
        addSeparator(layout)
    }

    fun addNumber(layout: LinearLayout, number: Int) = addText(layout, number.toString())

    fun addIcon(layout: LinearLayout, drawableRes: Int) {
        layout.addView(ImageView(layout.context).apply { setImageResource(drawableRes) })
        addSeparator(layout)
    }

    private fun addSeparator(layout: LinearLayout) {
        layout.addView(TextView(layout.context).apply { text = SEPARATOR })
    }
}
