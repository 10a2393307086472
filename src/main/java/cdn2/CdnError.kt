/*
 * Reports a CDN error code as an HTTP error value; a null code becomes an empty string.
 */
package cdn2

import app.error.HttpErrorPolicy

data class CdnError(val codeError:String?) : HttpErrorPolicy {

    override fun includeHttpError(): Boolean = true

    override fun toErrorValue(): String = codeError ?:""
}
