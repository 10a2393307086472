/*
 * A closed set of retry outcomes. The objects are singletons compared by identity, and the four
 * codec actions are data classes compared by codec name, so a when over RetryAction must cover
 * every case.
 */
package player.media

/** What the player does after a [PlayerError]. */
sealed class RetryAction {
    object NoRetry : RetryAction()
    object Fail : RetryAction()
    object Skip : RetryAction()
    object ReloadPlayer : RetryAction()
    object ReloadStream : RetryAction()
    object RetryOnNetwork : RetryAction()
    object EscalateMedium : RetryAction()
    object EscalateHigh : RetryAction()
    object EscalateAtCheckpoint : RetryAction()
    object UpdateErrorLevel : RetryAction()
    object RefreshDrmSession : RetryAction()
    object PausePlayback : RetryAction()
    data class ReinitCodec(val codecName: String) : RetryAction()
    data class ReinitDecoder(val codecName: String) : RetryAction()
    data class SwitchDecoder(val codecName: String) : RetryAction()
    data class BlacklistCodec(val codecName: String) : RetryAction()
}
