/*
 * Each binding looks its views up once, in its constructor, through need, so a layout lacking a
 * required id throws NullPointerException naming that id. inflate always inflates without
 * attaching, then adds the view to the parent itself when attachToParent is true. With a null
 * parent the view stays detached.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import res.R

/** Like a generated binding, a view missing from the layout fails at bind time. */
private fun <T : View> View.need(id: Int): T =
    findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

/** Header row of the programme page: the store logo and the parent title link (layout fip_player_header). */
class FipPlayerHeaderBinding private constructor(private val root: View) : ViewBinding {
    // Initialisers run in declaration order, so with several ids missing, the first one listed
    // (the store logo here) is the one reported.
    val fipPlayerHeaderViewStoreLogo: ImageView = root.need(R.id.fip_player_header_view_store_logo)
    val fipPlayerHeaderViewSeparator: View = root.need(R.id.fip_player_header_view_separator)
    val fipPlayerHeaderViewParentTitleLink: TextView = root.need(R.id.fip_player_header_view_parent_title_link)
    override fun getRoot(): View = root

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FipPlayerHeaderBinding(inflater.inflate(R.layout.fip_player_header, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}

/** One text row, the cast of a programme (layout cast_item). */
class CastItemBinding private constructor(private val root: View) : ViewBinding {
    val title: TextView = root.need(R.id.title)
    override fun getRoot(): View = root

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            CastItemBinding(inflater.inflate(R.layout.cast_item, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
