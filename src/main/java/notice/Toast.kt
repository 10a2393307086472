/*
 * Mutable toast built by chained calls that each return the same instance; its fields change only
 * through these calls.
 */
package notice

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * A message shown by the notification banner: a title, an optional action text, and the colour and
 * icon that tell its kind apart. Built step by step: `Toast().message(title).action(text).style(color, icon)`.
 */
class Toast {
    var title: String? = null
        private set
    var description: String? = null
        private set
    @ColorRes
    var colorResId: Int = 0
        private set
    @DrawableRes
    var iconResId: Int = 0
        private set
    @DrawableRes
    var imageResId: Int = 0
        private set

    /**
     * Each setter returns this, so a skipped step leaves its field at its default of null.
     */
    fun message(title: String): Toast = apply { this.title = title }

    fun action(description: String): Toast = apply { this.description = description }

    /**
     * Colour and icon are always set together; until this is called, both stay 0.
     */
    fun style(@ColorRes color: Int, @DrawableRes icon: Int): Toast = apply {
        colorResId = color
        iconResId = icon
    }
}
