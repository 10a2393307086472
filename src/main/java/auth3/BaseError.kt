/*
 * Defines two error shapes that share a code, an origin, a message and a detail. The base
 * constructor is private, so only the nested subclasses can extend it.
 */
package auth3

/**
 * Base class to represent an error event.
 */
abstract class BaseError private constructor(
    val errorCode: String?,
    val errorCodeOrigin: String?,
    open val errorMessage: String?,
    val errorDetail: String?
) {
    /**
     * Adds a retry label that callers may change after construction.
     */
    class RetryableError(
        errorCode: String?,
        errorCodeOrigin: String?,
        override val errorMessage: String?,
        errorDetail: String?,
        var retryLabel: String?
    ) : BaseError(errorCode, errorCodeOrigin, errorMessage, errorDetail)

    /**
     * Adds display fields: a subtitle, an action label and URL, and whether the error can be
     * dismissed.
     */
    class DetailedError(
        errorCode: String?,
        errorCodeOrigin: String?,
        override val errorMessage: String?,
        errorDetail: String?,
        val subtitle: String?,
        val actionLabel: String?,
        val actionUrl: String?,
        val dismissible: Boolean
    ) : BaseError(errorCode, errorCodeOrigin, errorMessage, errorDetail)
}
