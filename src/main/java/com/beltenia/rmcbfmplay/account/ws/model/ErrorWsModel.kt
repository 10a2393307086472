/*
 * Server error body; unlike the other models its fields are read-only, and each may be null.
 */
package com.beltenia.rmcbfmplay.account.ws.model

import com.google.gson.annotations.SerializedName

data class ErrorWsModel(
    @SerializedName("messageId")
    val messageId: Int?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("message")
    val message: String?
)
