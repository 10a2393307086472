package com.dalrera.android.services.core.internal.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Contains the full result of a service request:
 * <ul>
 * <li>information</li>
 * <li>errors</li>
 * <li>messages received from server</li>
 * </ul>
 * @property service wich service this WsResult is about
 * @property isSuccessful true if the request was successful
 * @property errorType the type of error if any in case of unsuccessful response
 * @property serverTs the server timestamp in case of successful response
 * @property errorCode the server error code in case of unsuccessful response
 * @property errorMessage the server error message in case of unsuccessful response
 */
class WsResult(@JvmField
               var service: WsResultId = WsResultId.INIT_APP,
               @JvmField
               var isSuccessful: Boolean = false,
               @JvmField
               var errorType: Int? = 0,
               @Expose
               @SerializedName("ts")
               var serverTs: String? = "",
               val localTs: Long = System.currentTimeMillis(),
               @JvmField
               @Expose
               @SerializedName("code")
               var errorCode: Int? = null,
               @JvmField
               @Expose
               @SerializedName("message")
               var errorMessage: String? = null) {

    /**
     * Fluent builder; localTs is captured once at construction, not at build time.
     */
    class Builder(private val service: WsResultId, private val successful: Boolean) {
        private var errorType: Int = 0
        private var serverTs: String? = null
        private var localTs: Long = 0
        /**
         * No setter exists, so built results always carry errorCode 0 rather than null.
         */
        private var errorCode: Int = 0
        private var errorMessage: String? = null

        init {
            localTs = System.currentTimeMillis()
        }

        /**
         * Each with method returns the same builder so calls can be chained before build.
         */
        fun withErrorType(errorType: Int): Builder {
            this.errorType = errorType
            return this
        }

        fun withServerTs(serverTs: String?): Builder {
            this.serverTs = serverTs
            return this
        }

        fun withErrorMessage(errorMessage: String?): Builder {
            this.errorMessage = errorMessage
            return this
        }

        /**
         * errorType is always non-null here, defaulting to 0 when withErrorType was never called.
         */
        fun build():WsResult {
            return WsResult(service, successful, errorType, serverTs, localTs, errorCode, errorMessage)
        }
    }

    /**
     * Returns an empty string so printing a result never exposes server messages.
     */
    override fun toString(): String {
        return ""
    }
}
