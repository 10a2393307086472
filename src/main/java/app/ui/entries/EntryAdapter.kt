/*
 * Shows FAQ entries in a RecyclerView, rendering header entries as labels and every other entry as
 * a clickable text row. setEntries swaps in a whole new list and redraws all rows. getItemViewType
 * then picks a layout per entry, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder routes each entry to it. Clicks on text rows pass the bound entry to the
 * listener from setListener, which is read at click time, so replacing or clearing it takes effect
 * for existing rows.
 */
package app.ui.entries

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.faq2.FaqEntry
import app.ui.binding.DoubleTextBinding
import app.ui.binding.LabelBinding
import entries.EntryListener
import org.slf4j.LoggerFactory

class EntryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private val LOG = LoggerFactory.getLogger(EntryAdapter::class.java)
    }

    private var listener: EntryListener? = null

    private var entries: List<FaqEntry> = emptyList()

    /**
     * The list reference is stored as is, with no diffing, so every visible row is rebound.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setEntries(entries: List<FaqEntry>) {
        this.entries = entries
        notifyDataSetChanged()
    }

    fun setListener(listener: EntryListener?) {
        this.listener = listener
    }

    override fun getItemCount() = entries.size

    // 1: header label, 2: clickable text entry
    override fun getItemViewType(position: Int): Int {
        val item = entries[position]
        // Any entry that is not a HeaderEntry, including a subtype with no text, gets type 2.
        return if (item is FaqEntry.HeaderEntry) 1 else 2
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = entries[position]

        // View type and holder come from the same entry, so type 1 always pairs with
        // LabelViewHolder and type 2 with TextViewHolder.
        when (viewHolder) {
            is LabelViewHolder -> viewHolder.bindLabel(item)
            is TextViewHolder-> viewHolder.bindText(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(viewType == 1){
             val binding = LabelBinding.inflate(LayoutInflater.from(parent.context), parent, false)
             return LabelViewHolder(binding)
        } else {
             val binding = DoubleTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
             return TextViewHolder(binding)
        }

    }

    /**
     * Removes the click listener of a recycled text row. bindText sets it again on the next bind.
     */
    override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
        super.onViewRecycled(viewHolder)
        if (viewHolder is TextViewHolder) {
            viewHolder.unbind()
        }
    }

    inner class TextViewHolder(private val binding: DoubleTextBinding) : RecyclerView.ViewHolder(binding.root) {

        private var entry: FaqEntry? = null

        /**
         * StaticEntry and EntryItem show their text. Any other subtype shows an empty string but
         * still gets a click listener.
         */
        fun bindText(entry: FaqEntry) {
            this.entry = entry

            binding.root.setText( when (entry) {
                is FaqEntry.StaticEntry -> {
                    entry.entryText
                }

                is FaqEntry.EntryItem -> {
                    entry.entryText
                }

                else -> ""
            })

            binding.root.setOnClickListener(::onItemClick)
        }

        /**
         * Does nothing if no entry has been bound yet or no listener is set.
         */
        private fun onItemClick(view: View) {
            entry?.let { listener?.onHelpEntryClicked(it) }
        }

        fun unbind() {
            binding.root.setOnClickListener(null)
        }
    }

    inner class LabelViewHolder(private val binding: LabelBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Only headers reach this holder through view type 1. Any other entry leaves the label
         * text unchanged.
         */
        fun bindLabel(it: FaqEntry){
            when (it) {
                is FaqEntry.HeaderEntry-> {
                    binding.root.setText(it.entryText)
                }
                else -> { }
            }
        }
    }
}
