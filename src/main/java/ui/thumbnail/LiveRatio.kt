/*
 * Two picture shapes a live card can use, 4:3 or 16:9.
 */
package ui.thumbnail

/** The picture shape of a live channel card (LiveThumbnailHolder). */
enum class LiveRatio {
    LIVE_4_3,
    LIVE_16_9
}
