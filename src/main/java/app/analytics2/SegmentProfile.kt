/*
 * Pairs nullable lists of segment and target ids whose elements are untyped and nullable.
 */
package app.analytics2

data class SegmentProfile (val segmentIds: List<Any?>?, val targetIds: List<Any?>?) {
    override fun toString(): String {
        return "OneplusXProfile(segmentIds=$segmentIds, targetIds=$targetIds)"
    }
}
