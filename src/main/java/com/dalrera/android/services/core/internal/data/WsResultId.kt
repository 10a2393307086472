/*
 * Names the service that a WsResult refers to, each with its integer value.
 */
package com.dalrera.android.services.core.internal.data

enum class WsResultId constructor(val value: Int) {
    INIT_APP(0),
    UPDATE_APP(1),
    GET_APP(3),
    REALTIME_REPORT_USAGE(4);

}
