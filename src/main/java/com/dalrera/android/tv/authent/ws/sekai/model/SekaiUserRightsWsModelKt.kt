/*
 * Turns the raw geolocation text of a user rights model into a TypedGeolocation value, so callers
 * can branch on an enum instead of comparing strings.
 */
package com.dalrera.android.tv.authent.ws.sekai.model

internal fun SekaiUserRightsWsModel.getTypedGeoLocation():TypedGeolocation {
    return when {
        // Null maps to UNDEF. Matching ignores case, so "ok" gives OK, but unknown text such as
        // "OK " with a trailing space falls to UNDEF.
        geolocation == null -> TypedGeolocation.UNDEF
        geolocation.equals("OK", true) -> TypedGeolocation.OK
        geolocation.equals("FRAUD", true) -> TypedGeolocation.FRAUD
        geolocation.equals("COUNTRY", true) -> TypedGeolocation.COUNTRY
        geolocation.equals("ANONYM", true) -> TypedGeolocation.ANONYM
        else -> TypedGeolocation.UNDEF
    }
}
