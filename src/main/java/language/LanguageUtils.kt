/*
 * Chooses one language from a list, preferring the device locale.
 */
package language

import java.util.Locale

object LanguageUtils {

    /**
     * The language of [languages] to use on this device: the device's own when listed, else the
     * first one; null for an empty list.
     */
    fun normalize(languages: List<String>): String? {
        val device = Locale.getDefault().language
        // The match ignores case, so "FR" matches the device language "fr".
        return languages.firstOrNull { it.equals(device, ignoreCase = true) } ?: languages.firstOrNull()
    }
}
