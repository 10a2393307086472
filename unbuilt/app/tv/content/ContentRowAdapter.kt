/*
 * Shows a list of contents as one horizontally scrolling row. The outer adapter has at most one
 * item, and its view holder builds a nested ContentAdapter over the full list. A choice made in
 * the nested list comes back through onContent and is passed on to the OnContentSelectListener.
 * setContents swaps the list and refreshes it, and an empty list removes the row entirely.
 */
package app.tv.content

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.catalog.Content
import app.catalog2.ThumbnailType
import app.listeners2.ContentListener
import app.ui.binding.RecyclerOnlyBinding
import logging.LoggerFactory
import store.StoreCallback
import thumbnail.ContentAdapter

internal class ContentRowAdapter(private val context: Context, private val listener: OnContentSelectListener,
                                 private val storeCallback: StoreCallback) : RecyclerView.Adapter<ContentRowAdapter.ContentRowViewHolder>()
{
    private var contents = emptyList<Content>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentRowViewHolder
    {
        val binding = RecyclerOnlyBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return ContentRowViewHolder(binding)
    }

    override fun onBindViewHolder(viewHolder: ContentRowViewHolder, position: Int)
    {
        // The position is ignored because the only row always shows the whole list.
        viewHolder.bind(contents)
    }

    // A single row holds all contents; it is only shown when there is something to show
    override fun getItemCount(): Int
    {
        return if (contents.isEmpty()) 0 else 1
    }

    fun setContents(contents: List<Content>)
    {
        this.contents = contents

        notifyDataSetChanged()
    }

    internal inner class ContentRowViewHolder(private val binding: RecyclerOnlyBinding) : RecyclerView.ViewHolder(binding.root), ContentListener
    {
        // Holds the nested adapter created by the latest bind.
        private var selectedContent: ContentAdapter? = null

        override fun onContent(content: Content)
        {
            listener.onContentSelected(content)
        }

        fun bind(contents: List<Content>)
        {
            // A new layout manager and a new adapter are created on every bind, so rebinding
            // replaces the nested list rather than updating it.
            binding.listView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            // Keeps the inner horizontal list from taking part in the parent's nested scrolling.
            binding.listView.isNestedScrollingEnabled = false

            // Passes this holder as the content listener, so selections in the nested list arrive
            // at onContent.
            val adapter = ContentAdapter(context, ThumbnailType.THUMBNAIL_2_3, contentListener = this,
                                         storeCallback = storeCallback, focusListener = null)
            selectedContent = adapter
            // The contents are loaded before the adapter is attached, so the row first appears
            // already filled.
            adapter.setContents(contents)

            binding.listView.adapter = adapter
        }
    }

    interface OnContentSelectListener
    {
        fun onContentSelected(content: Content)
    }

    companion object
    {
        private val LOG = LoggerFactory.getLogger(ContentRowAdapter::class.java)
    }
}
