/*
 * Mutable timing holder with zero defaults and read-only reserved fields.
 */
package app.splice

data class SpliceTime(
    var timeSpecifiedFlag: Int = 0,
    val reserved1: Int = 0,
    var ptsTime: Long = 0,
    val reserved2: Int = 0,
)
