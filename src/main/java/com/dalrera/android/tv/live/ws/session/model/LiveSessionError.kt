/*
 * Models live session failures as a sealed hierarchy: two fixed objects for bad parameters, a
 * session error reply and a generic message wrapper. Each subtype's toString returns its
 * toErrorValue, so logging or interpolating an error yields its short code.
 */
package com.dalrera.android.tv.live.ws.session.model

import app.error.HttpErrorPolicy

sealed class LiveSessionError : HttpErrorPolicy {

    /**
     * Bad asc id
     */
    object BadAscIdParameterError : LiveSessionError() {
        override fun toString(): String {
            return toErrorValue() // return messages on toString
        }

        override fun toErrorValue(): String {
            return "bad_asc_id"
        }
    }

    /**
     * Bad token
     */
    object BadTokenParameterError : LiveSessionError() {
        override fun toString(): String {
            return toErrorValue() // return messages on toString
        }

        override fun toErrorValue(): String {
            return "bad_token"
        }
    }

    /**
     * WS session return error
     */
    data class SessionError(
        val returnCode: String?,
        val ttlChannelScds: Int?,
        val waitingDelayScds: Int?,
        val errorCode: String?,
        val errorMsg: String?,
        val devices: List<LiveSessionDeviceWsModel>
    ) : LiveSessionError() {
        override fun toString(): String {
            return toErrorValue() // return messages on toString
        }

        /**
         * Joins returnCode and errorCode with a colon, and a null part prints as "null":
         * returnCode "KO" with errorCode null gives "KO:null".
         */
        override fun toErrorValue(): String {
            return "${returnCode}:$errorCode"
        }

        /**
         * Calls the inherited toString, bypassing the toErrorValue override above.
         */
        fun toStringFull(): String {
            return super.toString()
        }
    }

    /**
     * Generic error
     */
    data class GenericError(val message: String? = null) : LiveSessionError() {
        override fun toString(): String {
            return toErrorValue() // return messages on toString
        }

        override fun toErrorValue(): String {
            // A null or empty message falls back to "GenericError", while a blank " " message is
            // returned as is.
            return if (message != null && message.isNotEmpty()) message else "GenericError"
        }
    }

    /**
     * No subtype overrides this, so it is true for all.
     */
    override fun includeHttpError(): Boolean {
        return true
    }

    abstract override fun toErrorValue(): String
}
