/*
 * Sets the guard extra on an intent and returns that same intent, since putExtra returns its
 * receiver.
 */
package app.error

import android.content.Intent

object IntentUtils {
    /**
     * Marks [intent] as guarded (see [IntentGuard]).
     */
    fun prepare(intent: Intent): Intent = intent.putExtra(IntentGuard.EXTRA_GUARDED, true)
}
