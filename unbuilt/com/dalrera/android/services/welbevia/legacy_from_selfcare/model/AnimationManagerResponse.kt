package com.dalrera.android.services.welbevia.legacy_from_selfcare.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AnimationManagerResponse {

    companion object {
        /**
         * Highest animation response version this model handles.
         */
        const val SUPPORTED_ANIMATION_RESPONSE_VERSION = 5
    }

    /**
     * A missing version reads as 1, so old payloads are treated as version 1.
     */
    @SerializedName("animationsVersion")
    @Expose
    var animationsVersion: Int? = null
    get() = field ?: 1

    @SerializedName("animationsId")
    @Expose
    var animationsId: String? = null

    /**
     * The list of business animation (Aka Marketing Tile, Marketing Campaign)
     * which must be handled as per the animationDrawable manager response
     */
    @SerializedName("animations")
    @Expose
    var animations: ArrayList<BusinessAnimation>? = null

    @SerializedName("properties")
    @Expose
    var properties: List<LineProperty>? = null

    /**
     * Gets the [String] form for a [AnimationManagerResponse]
     *
     * @return The [String] form, this method currently returns an empty string
     */
    override fun toString(): String {
        val builder = StringBuilder()

        return builder.toString()
    }

}
