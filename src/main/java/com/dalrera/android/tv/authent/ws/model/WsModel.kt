/*
 * Gives web service model types one shared check, isValid, that answers true or false.
 */
package com.dalrera.android.tv.authent.ws.model

internal interface WsModel {
    fun isValid(): Boolean
}
