/*
 * Groups nullable session identifiers with three replaceable lists of errors and strings.
 */
package auth3

internal data class AuthSession(
    val ticket: String?,
    val sessionId: String?,
    val accountId: String?,
    val deviceId: String?,
    val clientVersion: String?,
    var cookies: List<BaseError.DetailedError>?,
    var headers: List<BaseError.RetryableError>?,
    var extras: List<String>?
) {
    /**
     * Printing this object never shows any field values.
     */
    override fun toString(): String = ""
}
