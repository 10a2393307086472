/*
 * Contract for the string an error reports itself as, and whether its HTTP error is included.
 */
package app.error

/** An error that names itself for reports, optionally prefixed with the HTTP status of the call. */
interface HttpErrorPolicy {
    fun toErrorValue(): String
    fun includeHttpError(): Boolean
}
