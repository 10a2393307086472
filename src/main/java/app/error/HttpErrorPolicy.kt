package app.error

/**
 * An error that gives its own value for reports and says whether the HTTP status is put before it
 * (see errorToStringWithStatus).
 */
interface HttpErrorPolicy {
    fun toErrorValue(): String

    fun includeHttpError(): Boolean
}
