/*
 * Carries a CAS error code with its raw origin text and message as an HTTP error policy.
 */
package auth3

import app.error.HttpErrorPolicy

internal data class CasError(
    val errorCode: CasErrorCode,
    val errorCodeOrigin: String? = null,
    val errorMessage: String? = null,
) : HttpErrorPolicy {

    /**
     * Reports the raw origin text when it is set, else the enum name.
     */
    override fun toErrorValue(): String = errorCodeOrigin ?: errorCode.name

    override fun includeHttpError(): Boolean = true

    companion object {
        /**
         * Unknown strings become OTHER_AUTH_ERROR but are kept as the origin.
         */
        fun create(error: String, errorDescription: String?): CasError {
            val errorCode = CasErrorCode.fromName(error)
            return CasError(errorCode, error, errorDescription)
        }
    }
}
