package com.dalrera.android.services.core.sfr.ws.model

import org.slf4j.LoggerFactory
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SplashSettingsWsModel {

    var splashRun: Int = 0

    @SerializedName("splash_version")
    @Expose
    var splashVersion: Int = 0

    @SerializedName("country")
    @Expose
    var language: List<String> = emptyList()

    @SerializedName("size")
    @Expose
    var size: List<String> = emptyList()

    @SerializedName("orientation")
    @Expose
    var orientation: List<String> = emptyList()

    @SerializedName("image")
    @Expose
    var images: List<String> = emptyList()

    /**
     * Steps splashRun back one place, wrapped within images; e.g. with 3 images, splashRun 0 gives
     * (0+3-1)%3 = 2 and splashRun 1 gives 0. An empty list gives 0.
     */
    val imageIndex: Int
        get() {
            return with(images.size) {
                if (this > 0) {
                    (splashRun + this - 1) % this
                } else {
                    0
                }
            }
        }

    /**
     * True only when all four lists have at least one entry.
     */
    fun isValid(): Boolean {
        return language.isNotEmpty() && size.isNotEmpty() && orientation.isNotEmpty() && images.isNotEmpty()
    }

    override fun toString(): String {
        return ""
    }

    companion object {

        private val LOGGER = LoggerFactory.getLogger(SplashSettingsWsModel::class.java)

    }

}
