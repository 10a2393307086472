package app.error

/** An error that knows its reporting value, and whether the HTTP status is prefixed to it in reports. */
interface HttpErrorPolicy {

    fun toErrorValue(): String

    fun includeHttpError(): Boolean
}
