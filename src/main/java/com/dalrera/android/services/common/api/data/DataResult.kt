package com.dalrera.android.services.common.api.data

/**
 * Wrap the result or error form the data request API
 */
sealed class DataResult<out R> {

    /**
     * Success result wrapper
     */
    class Success<R: Any>(val result: R) : DataResult<R>() {
        /**
         * Always returns an empty string, whatever the result holds.
         */
        override fun toString(): String {
            return ""
        }
    }

    /**
     * Error result wrapper
     */
    class Failure(val error: DataError<*>) : DataResult<Nothing>() {
        override fun toString(): String {
            return ""
        }
    }
}
