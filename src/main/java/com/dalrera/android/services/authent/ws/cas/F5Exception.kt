/*
 * Carries the request id read from an HTML blocking page, with the parse failure kept as its
 * cause.
 */
package com.dalrera.android.services.authent.ws.cas

internal data class F5Exception(val requestId: String?, val exception: Exception) :
    java.lang.Exception(exception)
