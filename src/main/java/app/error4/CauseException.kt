/*
 * Exception that can be thrown bare or wrapping another exception as its cause.
 */
package app.error4

class CauseException : Exception {
    constructor() : super()
    constructor(cause: Exception) : super(cause)
}
