package com.dalrera.android.tv.gen8.ws.model

import com.google.gson.annotations.SerializedName

/**
 * Error body of a failed web service call. Every field defaults to null, so any subset of keys in
 * the response still maps, and an empty body yields an all-null instance.
 */
internal data class GaiaErrorWsModel(
    /**
     * A technical identifier of an exception that occurred.
     */
    @SerializedName("appExceptionId") var appExceptionId: String? = null,
    /**
     * A technical description of the error that occurred.
     */
    @SerializedName("exceptionMessage") var exceptionMessage: String? = null,
    /**
     * A technical code identifying the application exception
     */
    @SerializedName("internalCode") var internalCode: String? = null,
    /**
     * A technical description of the error
     */
    @SerializedName("internalMessage") var internalMessage: String? = null,
    /**
     * A functional code identifying the application exception for end users
     */
    @SerializedName("userCode") var userCode: String? = null,
    /**
     * A functional description of the error for end users
     */
    @SerializedName("userMessage") var userMessage: String? = null
)
