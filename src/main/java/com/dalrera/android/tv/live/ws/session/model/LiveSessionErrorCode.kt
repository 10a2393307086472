/*
 * Lists session error codes alongside separate NULL and UNKNOWN entries.
 */
package com.dalrera.android.tv.live.ws.session.model

enum class LiveSessionErrorCode {
    GSL001,

    GSL002,

    GSL003,

    GSL004,

    GSL005,

    GSL006,

    GSL099,

    NULL,

    UNKNOWN,
}
