/*
 * Sealed error cases: a singleton, one with a message, and one with three nullable identifiers.
 */
package error

sealed class ApiError {

    data object BurstError : ApiError()

    data class EmptyError(val message: String) : ApiError()

    data class BadParameterError(
        val osName: String?,
        val applicationId: String?,
        val deviceId: String?
    ) : ApiError()

}
