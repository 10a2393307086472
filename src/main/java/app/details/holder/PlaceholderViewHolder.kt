package app.details.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row with nothing to bind: the space above a list of contents. */
class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
