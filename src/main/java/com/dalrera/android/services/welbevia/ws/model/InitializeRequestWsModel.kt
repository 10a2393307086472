/*
 * Initialize request body that pairs the core Application, Device and Os records with the
 * message-display context; Gson writes each one under its annotated key, nesting
 * InitializeContextWsModel as "context".
 */
package com.dalrera.android.services.welbevia.ws.model

import com.dalrera.android.services.core.internal.data.Application
import com.dalrera.android.services.core.internal.data.Device
import com.dalrera.android.services.core.internal.data.Os
import com.google.gson.annotations.SerializedName

internal data class InitializeRequestWsModel(
    @SerializedName("application")
    val application: Application,

    @SerializedName("device")
    val device: Device,

    @SerializedName("os")
    val os: Os,

    @SerializedName("context")
    val context: InitializeContextWsModel
)
