/*
 * Wraps an ASC error type and an optional code as an HTTP error policy whose value prefers the
 * code.
 */
package auth3

import app.error.HttpErrorPolicy
import com.dalrera.android.services.authent.ws.asc.AscErrorType

internal data class AscError(
    val ascErrorType: AscErrorType,
    val ascErrorCode: String? = null
) : HttpErrorPolicy {

    override fun toErrorValue(): String = ascErrorCode ?: ascErrorType.toString()

    override fun includeHttpError(): Boolean = true
}
