package hw

object JsEscaper {

    /**
     * Escape every non-escaped single quote in javascript string.
     */
    @JvmStatic
    fun escapeSingleQuotes(stringToEscape: String): String =
        Regex("(?<!\\\\)'").replace(stringToEscape, "\\\\'")
}
