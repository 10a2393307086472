/*
 * Wraps any error object; toString shows its value only when it is an HttpErrorPolicy, otherwise
 * empty parentheses.
 */
package app.checkline

import app.error.HttpErrorPolicy

class CheckLineException(private val error: Any) : Exception() {
    override fun toString(): String {
        val errorToPrint = (error as? HttpErrorPolicy?)?.toErrorValue().orEmpty()
        return "CheckLineException($errorToPrint)"
    }
}
