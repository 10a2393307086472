/*
 * Shows a list of developer-mode items in a RecyclerView, mapping each item subtype to a numeric
 * view type: 0 title, 1 toggle, 2 button, 3 edit text. That number drives holder creation, binding
 * and recycling, so the four overrides must keep the same mapping or the casts in binding fail.
 * Title holders receive their position. The other holders receive the ActionListener, which routes
 * clicks and edits back to the host.
 */
package com.beltenia.rmcbfmplay.app.profile.settings.developermode

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ButtonPanelBinding
import app.ui.binding.SingleButtonBinding
import app.ui.binding.TextInputBinding
import app.ui.binding.TextPairBinding
import logging.LoggerFactory
import app.catalog2.DeveloperModeItem
import developermode.DeveloperModeButtonViewHolder
import developermode.DeveloperModeEditTextViewHolder
import developermode.DeveloperModeTitleViewHolder
import developermode.DeveloperModeToggleViewHolder

class DeveloperModeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private val LOG = LoggerFactory.getLogger(DeveloperModeAdapter::class.java)
    }

    /**
     * Starts empty, so getItemCount returns 0 until setItems supplies a list; entries are read by
     * position.
     */
    private var items = listOf<DeveloperModeItem>()

    /**
     * Read at bind time, so holders bound before setListener is called receive null.
     */
    private var listener: ActionListener? = null


    /**
     * Replaces only the stored reference, which every later count, type and bind call reads.
     */
    fun setItems(items: List<DeveloperModeItem>) {
        this.items = items
    }

    fun setListener(listener: ActionListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Example: the list [Title, Toggle, Button, EditText] yields view types 0, 1, 2 and 3.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is DeveloperModeItem.DeveloperModeButton -> 2
            is DeveloperModeItem.DeveloperModeToggle -> 1
            is DeveloperModeItem.DeveloperModeEditText -> 3
            is DeveloperModeItem.DeveloperModeTitle -> 0
            else -> 0
        }
    }

    /**
     * Switches on holder.itemViewType instead of re-checking the item class; each cast holds
     * because that type came from getItemViewType for an item of the matching subtype.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            0 -> {
                (holder as DeveloperModeTitleViewHolder)
                    .bind(
                        items[position] as DeveloperModeItem.DeveloperModeTitle,
                        position
                    )
            }

            2 -> {
                (holder as DeveloperModeButtonViewHolder)
                    .bind(
                        items[position] as DeveloperModeItem.DeveloperModeButton,
                        listener
                    )
            }

            1 -> {
                (holder as DeveloperModeToggleViewHolder)
                    .bind(
                        items[position] as DeveloperModeItem.DeveloperModeToggle,
                        listener
                    )
            }

            3 -> {
                (holder as DeveloperModeEditTextViewHolder)
                    .bind(
                        items[position] as DeveloperModeItem.DeveloperModeEditText,
                        listener
                    )
            }
        }
    }

    /**
     * Type 2, like any number not listed, falls to else and gets a SingleButtonBinding-backed
     * button holder. attachToParent is false because RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            0 -> DeveloperModeTitleViewHolder(TextPairBinding.inflate(inflater, parent, false))
            1 -> DeveloperModeToggleViewHolder(ButtonPanelBinding.inflate(inflater, parent, false))
            3 -> DeveloperModeEditTextViewHolder(TextInputBinding.inflate(inflater, parent, false))
            else -> DeveloperModeButtonViewHolder(SingleButtonBinding.inflate(inflater, parent, false))
        }
    }

    /**
     * Only the three listener-taking holder types are unbound; title holders (type 0) are left as
     * they are.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (holder.itemViewType) {
            1 -> (holder as DeveloperModeToggleViewHolder).unbind()
            2 -> (holder as DeveloperModeButtonViewHolder).unbind()
            3 -> (holder as DeveloperModeEditTextViewHolder).unbind()
        }
    }

    /**
     * The button id, the item id with its new value, and the reload flag are passed through from
     * the holders unchanged.
     */
    interface ActionListener {

        fun onButtonClick(buttonId: String)

        fun onValueChanged(itemId: String, newValue: String, shouldReloadConfig : Boolean)
    }

}
