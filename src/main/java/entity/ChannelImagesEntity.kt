/*
 * Pairs an image's type label with its URL.
 */
package entity

import com.google.gson.annotations.SerializedName

data class ChannelImagesEntity(
    @field:SerializedName("type")
    val type: String,
    @field:SerializedName("url")
    val url: String
)
