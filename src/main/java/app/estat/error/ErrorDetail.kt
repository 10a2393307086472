package app.estat.error

import app.error.HttpErrorPolicy

/** An error of the eStat ids service, named by its code. */
data class ErrorDetail(val code: String) : HttpErrorPolicy {

    override fun includeHttpError(): Boolean = true

    override fun toErrorValue(): String = code
}
