/*
 * Carries one SpliceTime, which is a fresh all-zero instance when omitted.
 */
package app.splice

data class TimeSignal(
    val spliceTime: SpliceTime = SpliceTime(),
)
