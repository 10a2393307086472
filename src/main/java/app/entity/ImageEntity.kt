/*
 * Gson model of one image that maps the JSON keys url, format and withTitle.
 */
package app.entity

import com.google.gson.annotations.SerializedName

data class ImageEntity (
        @SerializedName("url")
        val url: String,
        @SerializedName("format")
        val format: String,
        @SerializedName("withTitle")
        val withTitle: Boolean?
)
