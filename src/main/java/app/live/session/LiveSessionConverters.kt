/*
 * Helpers that convert live-session web-service values into app values: seconds into milliseconds,
 * status text into a success flag, device and error models into domain objects, and error code
 * strings into LiveSessionErrorCode.
 */
package app.live.session

import com.dalrera.android.tv.live.ws.session.model.LiveSessionDeviceWsModel
import com.dalrera.android.tv.live.ws.session.model.LiveSessionError
import com.dalrera.android.tv.live.ws.session.model.LiveSessionErrorCode
import com.dalrera.android.tv.live.ws.session.model.LiveSessionErrorWsModel
import app.channel.LiveSessionDevice
import logging.LoggerFactory

private val log = LoggerFactory.getLogger("LiveSessionConverters")

/**
 * Only positive values are converted: 30 becomes 30000, while null, 0 or -5 give default.
 * Multiplying by 1000L does the math in Long, so even Int.MAX_VALUE cannot overflow.
 */
fun Int?.toMillisOrDefault(default: Long = 0) = if (this != null && this > 0) {
    this * 1000L
} else {
    default
}

/**
 * Case-insensitive substring test: "SUCCESS" and "partial_success" give true, null gives false.
 */
fun String?.isSuccess() = if (this?.contains("success", true) == true) {
    true
} else {
    false
}

fun LiveSessionDeviceWsModel.toLiveSessionDevice () : LiveSessionDevice{
    return LiveSessionDevice(
        nameDevice = this.nameDevice,
        device = this.device,
        app = this.app
    )
}

/**
 * A null device list becomes an empty list; the other fields are copied unchanged.
 */
fun LiveSessionErrorWsModel.toSessionError() : LiveSessionError.SessionError {
    return LiveSessionError.SessionError(
        returnCode = this.returnCode,
        ttlChannelScds = this.ttlChannelScds,
        waitingDelayScds = this.waitingDelayScds,
        errorCode = this.errorCode,
        errorMsg = this.errorMsg,
        devices = this.devices ?: emptyList()
    )
}

/**
 * Matching is exact and case-sensitive, so "gsl001" or " GSL001" gives UNKNOWN. Only null gives
 * NULL.
 */
fun String?.toErrorCode() : LiveSessionErrorCode {
    return if (this == null){
        LiveSessionErrorCode.NULL
    } else if ("GSL001" == this) {
        LiveSessionErrorCode.GSL001
    } else if ("GSL002" == this) {
        LiveSessionErrorCode.GSL002
    } else if ("GSL003" == this) {
        LiveSessionErrorCode.GSL003
    } else if ("GSL004" == this) {
        LiveSessionErrorCode.GSL004
    } else if ("GSL005" == this) {
        LiveSessionErrorCode.GSL005
    } else if ("GSL006" == this) {
        LiveSessionErrorCode.GSL006
    } else if ("GSL099" == this) {
        LiveSessionErrorCode.GSL099
    } else {
        LiveSessionErrorCode.UNKNOWN
    }
}
