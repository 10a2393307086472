/*
 * A fluent builder whose methods all return the same instance: message and setText are aliases of
 * text, and setIcon is an alias of style. The fields can be read anywhere but are set only through
 * these methods.
 */
package message

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * A message the screens post for the activity to show (snackbar-like): a title, a text and a
 * style made of a tint colour and an icon.
 */
class MessageBuilder {
    var title: String? = null
        private set
    var text: String? = null
        private set
    /**
     * 0 is never a valid resource id, so it means no colour or icon was set.
     */
    @ColorRes
    var colorRes: Int = 0
        private set
    @DrawableRes
    var iconRes: Int = 0
        private set

    fun title(title: String?): MessageBuilder = apply { this.title = title }

    fun text(text: String?): MessageBuilder = apply { this.text = text }

    fun message(text: String?): MessageBuilder = text(text)

    fun setText(text: String?): MessageBuilder = text(text)

    /**
     * Colour and icon are always set together, so one cannot change without the other.
     */
    fun style(@ColorRes colorRes: Int, @DrawableRes iconRes: Int): MessageBuilder = apply {
        this.colorRes = colorRes
        this.iconRes = iconRes
    }

    fun setIcon(@ColorRes colorRes: Int, @DrawableRes iconRes: Int): MessageBuilder = style(colorRes, iconRes)
}
