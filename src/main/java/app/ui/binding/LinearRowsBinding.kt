package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import res.R

/** The actions panel of a programme: favourite, go to the series, information (layout linear_rows). */
class LinearRowsBinding private constructor(private val root: View) : ViewBinding {
    val firstRow: View = ViewCompat.requireViewById(root, R.id.first_row)
    val firstIcon: ImageView = ViewCompat.requireViewById(root, R.id.first_icon)
    val firstLabel: TextView = ViewCompat.requireViewById(root, R.id.first_label)
    val secondRow: View = ViewCompat.requireViewById(root, R.id.second_row)
    val thirdRow: View = ViewCompat.requireViewById(root, R.id.third_row)
    override fun getRoot(): View = root

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            LinearRowsBinding(inflater.inflate(R.layout.linear_rows, parent, attachToParent))

        @JvmStatic fun bind(root: View) = LinearRowsBinding(root)
    }
}
