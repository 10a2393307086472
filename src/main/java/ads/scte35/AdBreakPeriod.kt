/*
 * Describes one period of a timeline with its SCTE-35 cues, and adds extension functions over a
 * LinkedHashMap from period index to period that find, test and relabel runs of ad periods. A run
 * is a stretch of periods whose state passes isAdState and which share one id. findNextBoundary
 * and findPreviousBoundary give a run's last and first index, and the range checks and
 * isTrailingBoundary build on them. setStateBackward and markAsAdState change state in place, so
 * later boundary queries see the new states.
 */
package ads.scte35

import org.slf4j.LoggerFactory

class AdBreakPeriod(
    val periodUid: Any,
    var id: Long,
    val description: String,
    val positionInWindowMs: Long,
    val durationOfPeriodInMs: Long,
    var state: Int,
    var listOfSCTE35Cues: List<SCTE35Message>
) {
    /**
     * Two periods are equal only when all seven properties match; periodUid and the cue list use
     * their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ads.scte35.AdBreakPeriod) return false

        if (periodUid != other.periodUid) return false
        if (id != other.id) return false
        if (description != other.description) return false
        if (positionInWindowMs != other.positionInWindowMs) return false
        if (durationOfPeriodInMs != other.durationOfPeriodInMs) return false
        if (state != other.state) return false
        if (listOfSCTE35Cues != other.listOfSCTE35Cues) return false

        return true
    }

    /**
     * id, state and the cue list are mutable and feed the hash, so an instance held in a
     * hash-based set or as a map key must not have them changed while stored.
     */
    override fun hashCode(): Int {
        var result = periodUid.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + positionInWindowMs.hashCode()
        result = 31 * result + durationOfPeriodInMs.hashCode()
        result = 31 * result + state.hashCode()
        result = 31 * result + listOfSCTE35Cues.hashCode()
        return result
    }

    override fun toString(): String {
        return "AdBreakPeriod(periodUid=$periodUid, id=$id, description=$description, positionInWindowMs=$positionInWindowMs, durationOfPeriodInMs=$durationOfPeriodInMs, state=$state, listOfSCTE35Cues=$listOfSCTE35Cues)"
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(AdBreakPeriod::class.java)

        /**
         * Exact negation of isWithinRange: true when the run at startIndex ends before endIndex or
         * the run at endIndex starts after startIndex.
         */
        fun LinkedHashMap<Int, AdBreakPeriod>.isOutsideRange(startIndex: Int, endIndex: Int): Boolean {
            return findNextBoundary(startIndex) < endIndex || findPreviousBoundary(endIndex) > startIndex
        }

        /**
         * With non-ad periods at 0 and 3 and ad periods of id 7 at 1 and 2, (1, 2) gives next
         * boundary 2 >= 2 and previous boundary 1 <= 1, so true.
         */
        fun LinkedHashMap<Int, AdBreakPeriod>.isWithinRange(startIndex: Int, endIndex: Int): Boolean {
            return findNextBoundary(startIndex) >= endIndex && findPreviousBoundary(endIndex) <= startIndex
        }

        /**
         * Returns the index just before the first later entry, in iteration order, that is not an
         * ad period with this id; that is the lowest such index only if keys were inserted
         * ascending. Int.MAX_VALUE means the run reaches the map's end or periodIndex is at or
         * past size; getValue throws for a negative or absent key.
         */
        fun LinkedHashMap<Int, AdBreakPeriod>.findNextBoundary(periodIndex: Int): Int {
            if (periodIndex >= size) return Int.MAX_VALUE

            val rangeId = getValue(periodIndex).id

            return filter { it.key > periodIndex }
                .filterNot { isAdState(it.value.state) && it.value.id == rangeId }.keys
                .takeIf { it.isNotEmpty() }?.run { first() - 1 } ?: Int.MAX_VALUE
        }

        /**
         * Mirror of findNextBoundary: the last earlier breaking entry plus one, or Int.MIN_VALUE;
         * in the example above, index 2 gives 1.
         */
        fun LinkedHashMap<Int, AdBreakPeriod>.findPreviousBoundary(periodIndex: Int): Int {
            if (periodIndex >= size) return Int.MIN_VALUE

            val rangeId = getValue(periodIndex).id

            return filter { it.key < periodIndex }
                .filterNot { isAdState(it.value.state) && it.value.id == rangeId }.keys
                .takeIf { it.isNotEmpty() }?.run { last() + 1 } ?: Int.MIN_VALUE
        }

        fun LinkedHashMap<Int, AdBreakPeriod>.isTrailingBoundary(periodIndex: Int) =
            periodIndex < size && isAdState(getValue(periodIndex).state) &&
                    findNextBoundary(periodIndex) == Int.MAX_VALUE

        // States 0 and 1 are the ad states
        fun isAdState(state: Int?) = state == 0 || state == 1
        /**
         * Accepts the two ad states plus state 2.
         */
        fun isPlacementType(state: Int?) = state == 0 ||
                state == 1 || state == 2

        /**
         * Walks from [downToIndex] down to just above [fromIndex] and returns the first index
         * whose period is in an ad state while the period before it is not an ad period
         * with the same id.
         *
         * @param fromIndex Exclusive
         * @param downToIndex Inclusive
         */
        fun LinkedHashMap<Int, AdBreakPeriod>.findLastStartIndex(fromIndex: Int, downToIndex: Int): Int? {
            // Out-of-range indexes give null; if downToIndex is not above fromIndex the loop is
            // empty and null is returned too.
            if (fromIndex >= size || downToIndex >= size) return null
            for (i in downToIndex downTo (fromIndex + 1)) {
                // The predecessor test makes i the first index of its run; the lowest i is
                // fromIndex + 1, so the period at fromIndex is read and must exist. States 2,1,1,2
                // with ids 5,7,7,9 and (0, 3) skip 3 and 2 and return 1.
                if (isAdState(getValue(i).state) && (!isAdState(getValue(i - 1).state) || getValue(i - 1).id != getValue(i).id)) {
                    return i
                }
            }
            return null
        }

        /**
         * Replaces ifState with toState walking down to 0; breakOnMismatch stops at the first
         * other state, otherwise it is skipped. States 1,2,1,1 with (3, 1, 2, true) become
         * 1,2,2,2; with false, index 0 becomes 2 as well.
         */
        fun LinkedHashMap<Int, AdBreakPeriod>.setStateBackward(fromIndex: Int, ifState: Int, toState: Int, breakOnMismatch: Boolean) {
            if (fromIndex < size) {
                for (i in fromIndex downTo 0) {
                    if (getValue(i).state != ifState) {
                        if (breakOnMismatch) break
                    } else {
                        getValue(i).state = toState
                    }
                }
            }
        }

        /**
         * Sets state 1, one of the ad states; indexes at or past size are ignored.
         */
        fun LinkedHashMap<Int, AdBreakPeriod>.markAsAdState(periodIndex: Int) {
            if (periodIndex < size) {
                getValue(periodIndex).state = 1
            }
        }
    }
}
