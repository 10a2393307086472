/*
 * Turns nullable strings either into styled text parsed from HTML or into URL-style slugs made of
 * lowercase ASCII letters, digits and hyphens.
 */
package app.display

import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import java.text.Normalizer
import java.util.Locale

object HtmlText {
    @JvmStatic fun String?.htmlToSpanned(): Spanned =
        if (this != null) Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY) else SpannableString("")

    /** The form most callers use: HtmlText.slugify(text). */
    @JvmStatic @JvmName("slugifyText") fun slugify(text: String?): String? = text.slugify()

    @JvmStatic fun String?.slugify(): String? =
        this?.let {
            // NFD splits accents from their letters so they can be removed, so "Été à Paris!"
            // becomes "ete-a-paris", and a null string stays null.
            Normalizer.normalize(it, Normalizer.Form.NFD)
                .replace("\\p{Mn}+".toRegex(), "")
                .lowercase(
                    Locale.ROOT,
                )
                .replace("[^A-Za-z0-9 -]+".toRegex(), "")
                .replace("[^A-Za-z0-9]+".toRegex(), "-")
                .replace("^-".toRegex(), "")
                .replace("-$".toRegex(), "")
        }
}
