/*
 * Deletion request of five non-null strings; idAsc is written under JSON key idASC whatever the
 * property is called.
 */
package com.beltenia.rmcbfmplay.account.ws.model

import com.google.gson.annotations.SerializedName

data class DeleteNextTvAccountRequestWsModel(
    @SerializedName("appName")
    var appName: String,
    @SerializedName("login")
    var login: String,
    @SerializedName("type")
    var type: String,
    @SerializedName("id")
    var id: String,
    @SerializedName("idASC")
    var idAsc: String
)
