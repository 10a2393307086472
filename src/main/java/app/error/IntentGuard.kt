/*
 * Reads the boolean extra that IntentUtils.prepare writes; an intent without that extra counts as
 * not guarded, because the lookup defaults to false.
 */
package app.error

import android.content.Intent

/**
 * Tells the intents marked by [IntentUtils.prepare]: trampolines that only forward an alert and
 * finish, so lifecycle counters leave them out.
 */
object IntentGuard {
    const val EXTRA_GUARDED = "app.error.IntentGuard.guarded"

    fun isGuarded(intent: Intent): Boolean = intent.getBooleanExtra(EXTRA_GUARDED, false)
}
