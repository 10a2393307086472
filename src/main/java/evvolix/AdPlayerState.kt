/*
 * The states the ad player moves through, posted from IMA player callbacks to their observers.
 */
package evvolix

/** State of the ad video player, as AdRequestConfig posts it from the IMA player callbacks. */
enum class AdPlayerState {
    NONE,
    BUFFERING,
    PLAYING,
    PAUSED,
}
