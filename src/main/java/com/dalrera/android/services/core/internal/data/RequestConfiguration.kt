package com.dalrera.android.services.core.internal.data

/**
 * Change and upload timestamps of the push configuration and identities
 */
internal data class RequestConfiguration(
    var dbId: Long = 0,
    var pushConfigurationChangedTimestamp: Long = 0,
    var pushConfigurationUploadedTimestamp: Long = 0,
    var identitiesChangedTimestamp: Long = 0,
    var identitiesUploadedTimestamp: Long = 0,
    var lastDeviceId: String = ""
)
