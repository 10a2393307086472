/*
 * Maps CAS profile response models onto the auth3 types. toUpsLightContent builds an AuthSession
 * and converts the fixed and mobile line lists through the two list helpers. The helpers map each
 * element with the per-line extension functions. On null input they return a new empty list, so
 * AuthSession always gets non-null line lists.
 */
package com.dalrera.android.services.authent.ws.cas

import auth3.AuthSession
import auth3.BaseError

internal fun convertWsUpsLightLineFixList(list: List<WsUpsLightLineFix>?): List<BaseError.DetailedError> {
    val converted = mutableListOf<BaseError.DetailedError>()
    list?.let {
        for (lineFix in it) {
            converted.add(lineFix.toUpsLightLineFix())
        }
    }
    return converted
}

internal fun convertWsUpsLightLineMobileList(list: List<WsUpsLightLineMobile>?): List<BaseError.RetryableError> {
    val converted = mutableListOf<BaseError.RetryableError>()
    list?.let {
        for (lineMobile in it) {
            converted.add(lineMobile.toUpsLightLineMobile())
        }
    }
    return converted
}

/**
 * A null numericable becomes false, and every other field is passed through unchanged.
 */
internal fun WsUpsLightLineFix.toUpsLightLineFix() = BaseError.DetailedError(
    this.profilPsw,
    this.joyaStatus,
    this.ndi,
    this.csuStatus,
    this.crmId,
    this.gamme,
    this.idNc,
    this.numericable ?: false
)

internal fun WsUpsLightLineMobile.toUpsLightLineMobile() = BaseError.RetryableError(
    this.profilPsw,
    this.joyaStatus,
    this.msisdn,
    this.csuStatus,
    this.segment
)

/**
 * loginList is passed on as it is, without conversion.
 */
internal fun WsUpsLightContent.toUpsLightContent() = AuthSession(
    this.civility,
    this.firstName,
    this.lastName,
    idAsc,
    idOTT,
    convertWsUpsLightLineFixList(this.fixLineList),
    convertWsUpsLightLineMobileList(this.mobileLineList),
    this.loginList
)
