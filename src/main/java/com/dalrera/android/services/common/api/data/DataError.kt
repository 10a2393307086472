package com.dalrera.android.services.common.api.data

/**
 * Wrap an error from the data request API
 */
open class DataError<T>(val exception: Exception? = null) {

    /**
     * Http request error
     */
    class HttpError(val responseCode: Int): DataError<Nothing>(null) {
        /**
         * Always returns an empty string; the response code is not included.
         */
        override fun toString(): String {
            return ""
        }
    }

    /**
     * Network related error
     */
    class NetworkError(exception: Exception): DataError<Nothing>(exception) {
        override fun toString(): String {
            return ""
        }
    }

    /**
     * Mapped Web Services error
     */
    class WsError<T: Any>(val wsError: T, exception: Exception? = null): DataError<T>(exception) {
        override fun toString(): String {
            return ""
        }
    }

    /**
     * Mapped application error
     */
    class AppError<T: Any>(val appError: T, exception: Exception? = null): DataError<T>(exception) {
        override fun toString(): String {
            return ""
        }
    }

    /**
     * Always returns an empty string, for this class and for each subclass.
     */
    override fun toString(): String {
        return ""
    }
}
