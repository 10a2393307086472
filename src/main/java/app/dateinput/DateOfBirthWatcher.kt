/*
 * Auto-formats a date-of-birth field by inserting a slash after the second and fifth characters as
 * the user appends, and dropping the digit before a slash when a slash is deleted.
 * beforeTextChanged records the kind of edit in flags that afterTextChanged reads to reformat the
 * text, and both clear the layout error.
 */
package app.dateinput

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout
import logging.LoggerFactory

class DateOfBirthWatcher(private val dateOfBirthTextInputLayout: TextInputLayout) : TextWatcher {
    private var isFormatting = false
    private var isDeleting = false
    private var isDeletingSlash = false
    private var isAppending = false

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        dateOfBirthTextInputLayout.error = null
        // Backspace gives count 1 and after 0, so this is true.
        isDeleting = count > after

        isDeletingSlash = when {
            isDeleting -> s.subSequence(start, start + count).contains("/".toRegex())
            else -> false
        }

        // True only when the edit starts at the end of the old text.
        isAppending = start == s.length
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    private fun formatDateInput(editable: Editable) {
        val length = editable.length
        when {
            // Deleting a slash also removes the digit in front of it
            isDeletingSlash -> {
                when (length) {
                    2 -> {
                        // Deleting the slash of "12/" leaves "12", and this removes the "2".
                        editable.replace(1, 2, "")
                    }

                    5 -> {
                        editable.replace(4, 5, "")
                    }

                    else -> {
                    }
                }
            }

            // Mid-text edits and other deletions are left as typed.
            isDeleting || !isAppending -> {}

            // Appends a slash after the day and after the month
            length > 0 &&
                !editable.subSequence(length - 1, length).contains("/".toRegex()) -> {
                when (length) {
                    2 -> {
                        editable.insert(2, "/")
                    }

                    5 -> {
                        editable.insert(5, "/")
                    }

                    else -> {
                    }
                }
            }
        }
    }

    override fun afterTextChanged(s: Editable) {
        dateOfBirthTextInputLayout.error = null
        if (!isFormatting) {
            // The edits in formatDateInput fire afterTextChanged again, and the flag makes that
            // nested call skip formatting.
            isFormatting = true
            formatDateInput(s)
            isFormatting = false
        }
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(DateOfBirthWatcher::class.java)
    }
}
