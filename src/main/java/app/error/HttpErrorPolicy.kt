package app.error

<<<<<<< HEAD
/** An error that names itself for reports, optionally prefixed with the HTTP status of the call. */
interface HttpErrorPolicy {
    fun toErrorValue(): String
=======
/**
 * An error a service reports: its value for the error event, and whether the HTTP error goes with it.
 */
interface HttpErrorPolicy {
    fun toErrorValue(): String

>>>>>>> alerts
    fun includeHttpError(): Boolean
}
