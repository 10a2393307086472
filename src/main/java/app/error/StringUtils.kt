/*
 * Static helpers for Java callers; isBlank also counts whitespace-only text, and nullToEmpty turns
 * null into an empty string.
 */
package app.error

/** Null-safe string checks. */
object StringUtils {
    @JvmStatic
    fun isEmpty(value: CharSequence?): Boolean = value.isNullOrEmpty()

    @JvmStatic
    fun isBlank(value: CharSequence?): Boolean = value.isNullOrBlank()

    @JvmStatic
    fun nullToEmpty(value: String?): String = value ?: ""
}
