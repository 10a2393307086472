package app.error

/**
 * An error a service reports: its value for the error event, and whether the HTTP error goes with it.
 */
interface HttpErrorPolicy {
    fun toErrorValue(): String

    fun includeHttpError(): Boolean
}
