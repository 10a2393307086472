/*
 * Shows one developer-mode button row. bind sets the model's label and routes each click through a
 * static helper that passes the model's id to the optional listener. unbind clears the click
 * handler so a recycled holder does not fire for the model it showed before.
 */
package developermode

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.catalog2.DeveloperModeItem.DeveloperModeButton
import app.ui.binding.SingleButtonBinding
import com.beltenia.rmcbfmplay.app.profile.settings.developermode.DeveloperModeAdapter.ActionListener
import org.slf4j.LoggerFactory

class DeveloperModeButtonViewHolder(private val binding: SingleButtonBinding) : RecyclerView.ViewHolder(binding.root) {

    fun unbind() {
        binding.button.setOnClickListener(null)
    }

    fun bind(model: DeveloperModeButton, listener: ActionListener?) {
        val button = binding.button
        button.text = model.buttonLabel
        button.setOnClickListener { view ->
            onDeveloperButtonClick(listener, model, view)
        }
    }

    companion object {
        private val logger = LoggerFactory.getLogger(DeveloperModeButtonViewHolder::class.java)

        private fun onDeveloperButtonClick(
            listener: ActionListener?,
            model: DeveloperModeButton,
            view: View
        ) {
            // With no listener attached, a click does nothing.
            listener?.onButtonClick(model.id)
        }
    }
}
