package com.dalrera.android.tv.gen8.ws.model

import wn.c_2

/**
 * Error body of a failed web service call. Every field defaults to null, so any subset of keys in
 * the response still maps, and an empty body yields an all-null instance.
 */
internal data class GaiaErrorWsModel(
    /**
     * A technical identifier of an exception that occurred.
     */
    @c_2("appExceptionId") var appExceptionId: String? = null,
    /**
     * A technical description of the error that occurred.
     */
    @c_2("exceptionMessage") var exceptionMessage: String? = null,
    /**
     * A technical code identifying the application exception
     */
    @c_2("internalCode") var internalCode: String? = null,
    /**
     * A technical description of the error
     */
    @c_2("internalMessage") var internalMessage: String? = null,
    /**
     * A functional code identifying the application exception for end users
     */
    @c_2("userCode") var userCode: String? = null,
    /**
     * A functional description of the error for end users
     */
    @c_2("userMessage") var userMessage: String? = null
)
