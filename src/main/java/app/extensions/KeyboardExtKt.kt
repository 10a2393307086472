/*
 * Hides the soft keyboard of an activity's focused view.
 */
package app.extensions

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

/** Closes the soft keyboard of the activity this context is, if a view of it has the focus. */
fun Context.hideKeyboard() {
    // Returns with nothing hidden when the context is not itself an Activity (an application
    // context, or a wrapper around an activity, fails the cast) or when nothing has focus.
    val focus = (this as? Activity)?.currentFocus ?: return
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(focus.windowToken, 0)
}
