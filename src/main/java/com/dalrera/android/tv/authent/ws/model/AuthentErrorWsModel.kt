package com.dalrera.android.tv.authent.ws.model

import wn.c_2

/**
 * Every field is nullable and defaults to null, so an error body that omits any key still maps;
 * callers must null-check each one.
 */
internal data class AuthentErrorWsModel(
    @c_2("appExceptionId") var appExceptionId: String? = null,
    @c_2("exceptionMessage") var exceptionMessage: String? = null,
    @c_2("internalCode") var internalCode: String? = null,
    @c_2("internalMessage") var internalMessage: String? = null,
    @c_2("externalCode") var externalCode: String? = null,
    @c_2("userCode") var userCode: String? = null,
    @c_2("userMessage") var userMessage: String? = null
)
