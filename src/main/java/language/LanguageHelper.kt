/*
 * Reads the device locale and the screen width to fill CDN request parameters.
 */
package language

import android.content.Context
import java.util.Locale

/**
 * Language and picture size sent in CDN requests.
 */
object LanguageHelper {

    /** The device's language code, e.g. "fr". */
    fun buildLanguage(): String = Locale.getDefault().language

    /**
     * Picks among [sizes] ("<width>x<height>") the smallest at least as wide as the screen, else the
     * widest; "" when the list is empty.
     */
    fun formatSize(context: Context, sizes: List<String>): String {
        val width = context.resources.displayMetrics.widthPixels
        // A size without a numeric width sorts as 0, so it comes first.
        val byWidth = sizes.sortedBy { it.substringBefore('x').toIntOrNull() ?: 0 }
        // Example: on a 1080-pixel screen with sizes 720x405, 1280x720 and 1920x1080, the result
        // is 1280x720; on a 2560-pixel screen no size fits, so the result is 1920x1080.
        return byWidth.firstOrNull { (it.substringBefore('x').toIntOrNull() ?: 0) >= width } ?: byWidth.lastOrNull() ?: ""
    }
}
