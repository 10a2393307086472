/*
 * Mutable holder whose fields default to zero; only reserved1 is read-only.
 */
package app.splice

data class BreakDuration(
    var autoReturn: Int = 0,
    val reserved1: Int = 0,
    var duration: Long = 0,
)
