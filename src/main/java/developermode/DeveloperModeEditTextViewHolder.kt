/*
 * Binds a text input row to a developer-mode setting. bind sets the hint and the current value,
 * then attaches a watcher that writes each trimmed edit back into the model and reports it to the
 * listener together with the restart flag. unbind detaches the last watcher so that typing in a
 * recycled view no longer reaches the previous model.
 */
package developermode

import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.RecyclerView
import app.catalog2.DeveloperModeItem.DeveloperModeEditText
import app.ui.binding.TextInputBinding
import com.beltenia.rmcbfmplay.app.profile.settings.developermode.DeveloperModeAdapter.ActionListener
import org.slf4j.LoggerFactory

class DeveloperModeEditTextViewHolder(private val binding: TextInputBinding) : RecyclerView.ViewHolder(binding.root) {
    private var watcher: TextWatcher? = null

    fun unbind() {
        watcher?.let { binding.input.removeTextChangedListener(it) }
    }

    fun bind(model: DeveloperModeEditText, listener: ActionListener?) {
        binding.inputLayout.hint = model.suggestion

        watcher = EditTextWatcher(model, listener)
        // The stored value is set before the watcher is attached, so loading it into the field is
        // not reported as a change.
        binding.input.setText(model.config)
        binding.input.addTextChangedListener(watcher)
    }

    private class EditTextWatcher(
        private val model: DeveloperModeEditText,
        private val listener: ActionListener?
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            // Because the text is trimmed, an input of "  abc " is stored and reported as "abc".
            s?.toString()
                ?.trim()
                ?.also {
                    model.config = it
                    listener?.onValueChanged(model.id, it, model.needRestart)
                }
        }

    }

    companion object {
        private val logger = LoggerFactory.getLogger(DeveloperModeEditTextViewHolder::class.java)
    }
}
