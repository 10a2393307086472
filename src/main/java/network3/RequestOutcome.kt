/*
 * Base for request results holding an optional value or error plus retry and cancel flags.
 */
package network3

abstract class RequestOutcome(
    private val value: Any? = null,
    val error: Throwable? = null,
    val cancelable: Boolean = false,
    val retryable: Boolean = false,
    val message: String? = null
) {
    private val timestamp = System.currentTimeMillis()
    /**
     * False when error is null; otherwise the error's whole cause chain is checked.
     */
    open val isNetworkError: Boolean
        get() = error?.isNetworkError() == true
}
