/*
 * Gson-mapped result holding one required flag, read from the JSON key "success".
 */
package com.dalrera.android.tv.gen8.ws.transaction.model

import com.google.gson.annotations.SerializedName

data class ConfirmTransactionResultWsModel(
    @SerializedName("success")
    var success: Boolean
)
