package drarero

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CastItemBinding
import logging.LoggerFactory

/**
 * View holder for a title item.
 */
internal class CastViewHolder(private val binding: CastItemBinding) : RecyclerView.ViewHolder(binding.root) {

    // region Internal Classes

    data class Data constructor(var title: String?)
    // endregion

    // region Variables
    private var item: Data? = null
    // endregion

    // region Public Methods

    /**
     * Bind a data item.
     *
     * @param data A data item to bind.
     */
    internal fun bind(data: Data) {
        // The bound item is only stored here. Nothing in this holder reads it back.
        item = data
        // A null title is handed to the TextView unchanged.
        binding.title.text = data.title
    }
    // endregion

    // region Companion

    companion object {

        /**
         * Logger for this class.
         */
        private val LOG = LoggerFactory.getLogger(CastViewHolder::class.java)

    }
    // endregion
}
