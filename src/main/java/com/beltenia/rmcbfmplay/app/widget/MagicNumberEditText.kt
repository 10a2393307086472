/*
 * An edit text that, when delete is pressed in an empty, focused field, reports it to
 * onDeleteListener and consumes the key instead of running the default handling.
 */
package com.beltenia.rmcbfmplay.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText
import org.slf4j.LoggerFactory

class MagicNumberEditText @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet
) : AppCompatEditText(context, attributes) {

    companion object {
        private val LOGGER = LoggerFactory.getLogger(MagicNumberEditText::class.java)
    }

    interface OnDeleteListener {

        fun onDelete()
    }

    var onDeleteListener: OnDeleteListener? = null

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Non-empty text or an unfocused view falls through to normal deletion; with no listener
        // set, delete on empty text is still consumed and nothing happens.
        if (keyCode == KeyEvent.KEYCODE_DEL && hasFocus()) {
            // only delegate delete if text is empty
            if (text == null || text?.length == 0) {
                onDeleteListener?.onDelete()

                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }
}
