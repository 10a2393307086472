/*
 * Gson model of a store theme with optional homeColor and gradientColor strings, used by
 * StoreEntity.
 */
package app.entity

import com.google.gson.annotations.SerializedName

data class StoreThemeEntity (
        @SerializedName("homeColor")
        val homeColor: String?,
        @SerializedName("gradientColor")
        val gradientColor: String?
)
