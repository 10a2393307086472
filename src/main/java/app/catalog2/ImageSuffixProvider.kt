/*
 * Offers two size options, each mapped to a localized label from the given context's string
 * resources.
 */
package app.catalog2

import android.content.Context
import app.Strings

enum class ImageSuffixProvider() {
    SMALL, MEDIUM;

    fun getLabel(context: Context) = when (this) {
        SMALL -> context.resources.getString(Strings.small)
        MEDIUM -> context.resources.getString(Strings.medium)
    }
}
