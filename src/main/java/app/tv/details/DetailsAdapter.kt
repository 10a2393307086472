/*
 * Renders FaqDetail items as a mixed list: titles in label views, descriptions in justified text
 * views, and Button2 entries as buttons that pass their URL to a DetailsListener. getItemViewType
 * maps each item to a type number, onCreateViewHolder inflates the binding for that number, and
 * onBindViewHolder dispatches on the holder's class. setDetails replaces the whole list and
 * refreshes it. The listener can be set or cleared at any time, because button clicks read it only
 * when they happen.
 */
package app.tv.details

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.display.setJustified
import app.faq2.FaqDetail
import app.ui.binding.ButtonBinding
import app.ui.binding.LabelBinding
import app.ui.binding.TextBinding
import app.ui.entries.DetailsListener
import org.slf4j.LoggerFactory

internal class DetailsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    /**
     * Empty until setDetails is called, so the list starts with no rows.
     */
    private var details = emptyList<FaqDetail>()
    /**
     * While null, button clicks do nothing.
     */
    private var listener: DetailsListener? = null

    fun setDetails(details: List<FaqDetail>)
    {
        this.details = details

        notifyDataSetChanged()
    }

    fun setListener(listener: DetailsListener?)
    {
        this.listener = listener
    }

    override fun getItemCount(): Int
    {
        return details.size
    }

    // View types: 1 = title, 2 = text, 3 = action button
    override fun getItemViewType(position: Int): Int
    {
        val item = details[position]
        // Any detail other than Title or Button2, such as Description, falls to type 2.
        return when(item)
        {
            is FaqDetail.Title -> 1
            is FaqDetail.Button2 -> 3
            else ->2
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int)
    {
        val item = details[position]
        // Dispatch is on the holder class, and each holder's bind only writes text for its own
        // detail type.
        when (viewHolder)
        {
            is TitleViewHolder -> viewHolder.bind(item)
            is TextViewHolder -> viewHolder.bind(item)
            is ActionViewHolder -> viewHolder.bind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        // The numbers here must match those from getItemViewType; any number other than 1 or 3
        // gets a text holder.
        val viewHolder: RecyclerView.ViewHolder =
            when (viewType)
            {
                1 -> {
                    val binding = LabelBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    TitleViewHolder(binding)
                }
                3 -> {
                    val binding = ButtonBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    ActionViewHolder(binding)
                }
                else -> {
                    val binding = TextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    TextViewHolder(binding)
                }
            }

        return viewHolder
    }

    override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder)
    {
        super.onViewRecycled(viewHolder)
        // Only action holders set a click listener, so only they need it removed when recycled.
        if (viewHolder is ActionViewHolder)
        {
            viewHolder.unbind()
        }
    }

    internal inner class ActionViewHolder(private val binding: ButtonBinding) : RecyclerView.ViewHolder(binding.root)
    {
        /**
         * Read when the button is clicked rather than captured, so the handler always uses the
         * last action bound.
         */
        private var selectedAction: FaqDetail.Button2? = null

        fun bind(detail: FaqDetail)
        {
            if (detail is FaqDetail.Button2)
            {
                selectedAction = detail

                binding.root.text = detail.text
            }

            // Set again on every bind, because unbind removes it when the holder is recycled.
            binding.root.setOnClickListener {
                // The adapter's listener is looked up at click time, so a later setListener
                // applies to buttons already shown.
                selectedAction?.let { listener?.openUrl(it.url) }
            }
        }

        fun unbind()
        {
            binding.root.setOnClickListener(null)
        }
    }

    internal inner class TextViewHolder(private val binding: TextBinding) : RecyclerView.ViewHolder(binding.root)
    {
        init
        {
            // Applied once at creation, since the same view is reused for every description bound
            // to this holder.
            binding.root.setJustified()
        }

        fun bind(detail: FaqDetail)
        {
            if (detail is FaqDetail.Description)
            {
                binding.root.text = detail.text
            }
        }
    }

    internal inner class TitleViewHolder(private val binding: LabelBinding) : RecyclerView.ViewHolder(binding.root)
    {
        fun bind(detail: FaqDetail)
        {
            if (detail is FaqDetail.Title)
            {
                binding.root.text = detail.text
            }
        }
    }

    companion object
    {
        private val LOG = LoggerFactory.getLogger(DetailsAdapter::class.java)
    }
}
