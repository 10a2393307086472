/*
 * compareValues counts two nulls as equal and compares texts by String's natural order, which is
 * case-sensitive.
 */
package app.util

object ComparisonUtils {
    /** Compares two texts, a missing one coming first. */
    fun compare(a: String?, b: String?): Int = compareValues(a, b)
}
