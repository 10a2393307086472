/*
 * Gives RecyclerView's DiffUtil the two tests it needs, so a list update redraws only the rows
 * that moved or changed.
 */
package diff

import androidx.recyclerview.widget.DiffUtil
import app.catalog.Content

/** Paged contents: the same item when the ids match, unchanged when every field matches. */
class ItemDiffCallback : DiffUtil.ItemCallback<Content>() {
    override fun areItemsTheSame(oldItem: Content, newItem: Content) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: Content, newItem: Content) = oldItem == newItem
}
