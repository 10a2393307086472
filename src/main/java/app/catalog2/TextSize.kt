/*
 * Lists four text sizes, each of which maps to its own label string resource.
 */
package app.catalog2

import android.content.Context
import app.Strings

enum class TextSize {

    TINY,
    SMALL,
    MEDIUM,
    LARGE;

    /**
     * The label is looked up through the given Context's resources, so it follows that context's
     * configuration.
     */
    fun getLabel(context: Context): String {
        return when (this) {
            TINY -> context.resources.getString(Strings.text_size_tiny)
            SMALL -> context.resources.getString(Strings.text_size_small)
            MEDIUM -> context.resources.getString(Strings.text_size_medium)
            LARGE -> context.resources.getString(Strings.text_size_large)
        }
    }
}
