/*
 * Holds insert fields as mutable nullable Ints that default to null, while nested SpliceTime and
 * BreakDuration objects are always present.
 */
package app.splice

/**
 * Data-class copy is shallow, so a copy shares the same nested SpliceTime and BreakDuration
 * instances.
 */
data class SpliceInsert(
    var spliceEventId: Int? = null,
    var spliceEventCancelIndicator: Int? = null,
    val reserved1: Int? = null,
    var outOfNetworkIndicator: Int? = null,
    var programSpliceFlag: Int? = null,
    val spliceTime: SpliceTime = SpliceTime(),
    var durationFlag: Int? = null,
    var spliceImmediateFlag: Int? = null,
    val breakDuration: BreakDuration = BreakDuration(),
    val reserved2: Int? = null,
    var uniqueProgramId: Int? = null,
    var availNum: Int? = null,
    var availsExpected: Int? = null,
)
