/*
 * Marks whether an ad break plays before, during or after the content.
 */
package player

/** Position of an [AdBreak] in the content. */
enum class AdBreakType {
    PREROLL,
    MIDROLL,
    POSTROLL
}
