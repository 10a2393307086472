package com.dalrera.android.tv.gen8.ws.model

import com.google.gson.annotations.SerializedName

/**
 * Playable stream description from the web service.
 */
data class GaiaStreamWsModel(
    /**
     * Stream diffusion type.
     */
    @SerializedName("diffusionType") var diffusionType: String? = null,
    /**
     * DRM (digital rights management) of the Stream
     */
    @SerializedName("drm") var drm: String? = null,
    /**
     * Format of the Stream
     */
    @SerializedName("format") var format: String? = null,
    /**
     * URL of the Stream
     */
    @SerializedName("url") var url: String? = null
) {

    /**
     * Requires drm, format and url all non-null; diffusionType alone is never checked, so a stream
     * missing it can still be valid.
     */
    val isValid: Boolean
        get() = drm != null && format != null && url != null
}
