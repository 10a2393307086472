/*
 * Replaces Unicode category C characters with question marks, unless a word boundary follows.
 */
package compat

fun String.removeControlChars(): String {
    return this.replace("\\p{C}(?!\\b)".toRegex(), "?")
}

object TextSanitizer {
    fun removeControlChars(text: String): String = text.removeControlChars()
}
