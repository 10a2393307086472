package app.media

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Utility for copying intent data to another intent.
 */
object IntentHelper {
    /**
     * Copy the data from the requested activity to the destination intent.
     *
     * @param sourceActivity the source from which to copy the data.
     * @param destIntent the intent to copy the data to.
     */
    fun copyData(sourceActivity: AppCompatActivity, destIntent: Intent) {
        (sourceActivity.intent)?.data?.let { destIntent.data = it }
    }
}
