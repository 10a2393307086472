/*
 * Lists the geolocation verdicts, with UNDEF standing for a missing or unrecognised value.
 */
package com.dalrera.android.tv.authent.ws.sekai.model

internal enum class TypedGeolocation {
    UNDEF,
    OK,
    FRAUD,
    COUNTRY,
    ANONYM
}
