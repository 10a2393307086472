package com.dalrera.android.services.welbevia.ws.model

import com.google.gson.annotations.SerializedName

/**
 * Global error parse for SUN
 */
internal data class SunErrorWsModel(
        @SerializedName("message") var message: String? = null,
        @SerializedName("code") var code: String? = null
)
