package com.dalrera.android.services.common.api.data

/**
 * Json Web Service response object
 *
 * @param R type of an expected result
 * @param E type of an expected error
 */
sealed class WsResult<out R, out E> {
    /**
     * A WsResult.Success object encapsulates a [result] of type [R]
     */
    class Success<out R : Any>(val result: R) : WsResult<R, Nothing>() {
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
    class Failure<out E : Any>(val error: E) : WsResult<Nothing, E>() {
        override fun toString(): String {
            return ""
        }
    }

    /**
     * A WsResult.FailureWithResult object encapsulates a [result] of type [R] and an [error] of type [E].
     */
    class FailureWithResult<out R : Any, out E : Any>(val result: R, val error: E) :
        WsResult<R, E>() {
        override fun toString(): String {
            return ""
        }
    }
}
