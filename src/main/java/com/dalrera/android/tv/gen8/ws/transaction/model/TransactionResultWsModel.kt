/*
 * Holds one entitlementId string, mapped by Gson to that JSON key.
 */
package com.dalrera.android.tv.gen8.ws.transaction.model

import com.google.gson.annotations.SerializedName

internal data class TransactionResultWsModel(
    @SerializedName("entitlementId")var entitlementId: String
)
