/*
 * Mutable push state keyed by a fixed connectorIdentifier. The other fields default to null, false
 * or zero, and toString returns an empty string.
 */
package com.dalrera.android.services.core.internal.data

class DbPushConfiguration(
    val connectorIdentifier: String,
    var clientToken: String? = null,
    var systemNotificationEnabled: Boolean = false,
    var pushId: String? = null,
    var uploadTimeStamp: Long = 0
) {

    override fun toString(): String {
        return ""
    }
}
