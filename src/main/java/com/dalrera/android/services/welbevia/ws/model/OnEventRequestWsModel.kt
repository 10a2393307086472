/*
 * Request body for an on-event call, bundling application, device and OS data with the event
 * context; Gson writes each property under its annotated key.
 */
package com.dalrera.android.services.welbevia.ws.model

import com.dalrera.android.services.core.internal.data.Application
import com.dalrera.android.services.core.internal.data.Device
import com.dalrera.android.services.core.internal.data.Os
import com.google.gson.annotations.SerializedName

internal data class OnEventRequestWsModel(
        @SerializedName("application") val application: Application,
        @SerializedName("device") val device: Device,
        @SerializedName("os") val os: Os,
        @SerializedName("context") val context: OnEventContextWsModel
)
