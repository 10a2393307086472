@file:JvmName("DataResultKt")

package com.dalrera.android.services.common.api.data

/**
 * Get error object mapped from error of the data result
 */
@Suppress("UNCHECKED_CAST")
fun <R, E> DataResult<R>.getErrorFromDataError(): E? {
    // Returns null for Success, HttpError, NetworkError and a plain DataError. It gives a value
    // only for AppError and WsError, which carry a mapped object.
    return (this as? DataResult.Failure)?.error?.let { dataError ->
        when (dataError) {
            is DataError.AppError<*> -> dataError.appError as E?
            is DataError.WsError<*> -> dataError.wsError as E?
            else -> null
        }
    }
}
