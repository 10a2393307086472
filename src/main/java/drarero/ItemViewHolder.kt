package drarero

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * View holder for an item view.
 */
internal class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
