package app.player2

import app.catalog.ContentDetails
import java.text.Normalizer
import java.util.Locale

/**
 * Strips every occurrence of the prefix, not only a leading one.
 */
fun ContentDetails.productIdOf() = id.replace("Product::", "")

/**
 * The slug should avoid any characters that need to be escaped in URLs,
 * such as %, #, ?, /, \, &, =, +, and spaces.
 *
 * The slug should avoid any characters that have special meaning in HTML or XML,
 * such as <, >, ", ', &, and /.
 * */
fun slugify(input: String?): String {
    if (input == null) return ""

    // NFD splits accented letters into base letter plus combining marks, which the next step
    // drops, so "Été" becomes "ete". Runs of spaces, underscores-free separators and hyphens
    // collapse to one hyphen, and a null or all-symbol input gives "".
    return Normalizer.normalize(input, Normalizer.Form.NFD)
        .replace("\\p{Mn}+".toRegex(), "")
        .lowercase(Locale.ROOT)
        .replace("[^A-Za-z0-9 _-]+".toRegex(), "")
        .replace("[^A-Za-z0-9_]+".toRegex(), "-")
        .replace("^-".toRegex(), "")
        .replace("-$".toRegex(), "")
}
