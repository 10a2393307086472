package entity

import wn.c_2

/**
 * Both fields are required. Each annotation repeats its property name.
 */
data class ChannelImagesEntity(
    @field:c_2("type")
    val type: String,
    @field:c_2("url")
    val url: String
)
