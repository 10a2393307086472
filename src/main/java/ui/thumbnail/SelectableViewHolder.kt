/*
 * Base RecyclerView holder that routes clicks, long clicks and, on tablets, focus changes of its
 * item view to a ContentListener and a focus overlay. bind stores the item and registers the
 * handlers, and setListener supplies the receiver separately. unbind removes both, so a listener
 * set before unbind must be set again afterwards. Subclasses supply the container for the overlay,
 * which is inflated on the first focus gain.
 */
package ui.thumbnail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.catalog.Content
import app.display.setGone
import app.display.show
import app.listeners2.ContentListener
import logging.LoggerFactory
import app.resid.ResourceUtil

abstract class SelectableViewHolder(
    view: View,
    width: Int,
) : RecyclerView.ViewHolder(view), View.OnClickListener, View.OnLongClickListener {

    companion object {
        private val logger = LoggerFactory.getLogger(SelectableViewHolder::class.java)
    }

    init {
        // Zero or negative keeps the width from the layout; the cast assumes the item view already
        // has RecyclerView layout params.
        if (width > 0) {
            val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
            layoutParams.width = width
        }
    }

    private var listener: ContentListener? = null
    private var item: Content? = null
    private var inflatedView: View? = null

    abstract fun getContainer(): ViewGroup

    private fun getInflatedView(): View {
        if (inflatedView == null) {
            val container = getContainer()
            inflatedView =
                LayoutInflater.from(itemView.context).inflate(R.layout.focus_overlay, container, false)
            // Added once and cached, so later focus changes reuse the same overlay instead of
            // stacking copies.
            container.addView(inflatedView)
        }
        return inflatedView!!
    }

    override fun onClick(view: View) {
        val resolved = item
        if (resolved != null) {
            // The position is reported before the content; both are skipped when nothing is bound.
            listener?.onResult(absoluteAdapterPosition)
            listener?.onContent(resolved)
        }
    }

    override fun onLongClick(view: View): Boolean {
        val resolved = item
        return if (resolved != null) {
            // The listener's answer decides whether the long click counts as consumed; with no
            // listener it does not.
            listener?.shouldSkip(resolved) ?: false
        } else {
            false
        }
    }

    protected fun getItem(): Content? {
        return item
    }

    open fun bind(content: Content?, position: Int?) {
        item = content
        itemView.setOnClickListener(this)
        itemView.setOnLongClickListener(this)
        if (ResourceUtil.isTablet(itemView.context)) {
            itemView.setOnFocusChangeListener { _, hasFocus ->
                setFocusState(hasFocus)
            }
        }
    }

    open fun setFocusState(hasFocus: Boolean) {
        if (hasFocus) {
            getInflatedView().show()
        } else {
            inflatedView?.setGone()
        }
    }

    open fun unbind() {
        listener = null
        itemView.setOnClickListener(null)
        itemView.setOnLongClickListener(null)
        itemView.onFocusChangeListener = null
    }

    fun setListener(listener: ContentListener?) {
        this.listener = listener
    }
}
