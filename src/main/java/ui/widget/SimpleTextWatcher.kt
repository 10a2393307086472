package ui.widget

import android.text.TextWatcher

/**
 * Simple [TextWatcher] qui ignore par défaut l'événement [onTextChanged].
 */
abstract class SimpleTextWatcher : TextWatcher {
    /**
     * Only onTextChanged gets a no-op, so subclasses still have to implement beforeTextChanged and
     * afterTextChanged.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
}
