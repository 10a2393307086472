/*
 * Carries a privacy consent screen read from JSON: title, header, footer, a display flag and the
 * consent questions. Each field is marked @Expose, so a Gson instance set to require that
 * annotation still includes it.
 */
package com.dalrera.android.services.privacy.model

import java.io.Serializable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PrivacyDataResponse(
    @field:Expose
    @field:SerializedName("title") public var title: String? = null,

    @field:Expose
    @field:SerializedName("header") public var header: String? = null,

    @field:Expose
    @field:SerializedName("footer") public var footer: String? = null,

    @field:Expose
    @field:SerializedName("display") public var isDisplay: Boolean = false,

    @field:Expose
    @field:SerializedName("consentQuestions") public val privacyPurposeList: List<PrivacyPurpose> = emptyList()

) : Serializable {

    /**
     * True whenever at least one consent question is present.
     */
    fun needCguDisplay(): Boolean = this.privacyPurposeList.isNotEmpty()

    override fun toString(): String {
        return ""
    }

    companion object {
        /**
         * Fixed serialization version for this Serializable class.
         */
        private const val serialVersionUID = 1L
    }
}
