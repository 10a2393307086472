/*
 * Gson reads the top-level entries array into this list, null if missing.
 */
package com.dalrera.android.tv.faq.ws.model

import com.google.gson.annotations.SerializedName

data class FaqResponseWsModel(
        @SerializedName("entries")
        var entries: List<FaqEntryWsModel>? = null
)
