/*
 * Wraps another exception as the cause of a new, plain exception.
 */
package app.checkline

class WrappedException(cause: Exception) : Exception(cause)
