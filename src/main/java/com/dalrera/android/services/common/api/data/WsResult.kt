package com.dalrera.android.services.common.api.data

/**
 * Json Web Service response object
 *
 * @param R type of an expected result
 * @param E type of an expected error
 */
sealed class WsResult<out R> {
    /**
     * A WsResult.Success object encapsulates a [result] of type [R]
     */
    class Success<out R : Any>(val result: R) : WsResult<R>() {
        /**
         * The string form is always empty, so printing or logging a result never shows the wrapped
         * value. Failure and FailureWithResult do the same.
         */
        override fun toString(): String {
            return ""
        }
    }

    /**
     * A WsResult.Failure object encapsulates an [error] of type [E].
     */
    class Failure(val error: DataError<*>) : WsResult<Nothing>() {
        override fun toString(): String {
            return ""
        }
    }

    /**
     * A WsResult.FailureWithResult object encapsulates a [result] of type [R] and an [error] of type [E].
     */
    class FailureWithResult<out R : Any>(val result: R, val error: DataError<*>) :
        WsResult<R>() {
        override fun toString(): String {
            return ""
        }
    }
}
