/*
 * Shows a short Toast, which needs a Looper thread, normally the main thread.
 */
package app.media

import android.content.Context
import android.widget.Toast

/** Short on-screen notices. */
object Toaster {
    fun show(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
