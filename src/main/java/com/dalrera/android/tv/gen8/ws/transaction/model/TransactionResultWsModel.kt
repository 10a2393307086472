package com.dalrera.android.tv.gen8.ws.transaction.model

import wn.c_2

/**
 * Reply to a transaction request, carrying only the entitlement id it produced.
 */
internal data class TransactionResultWsModel(
    @c_2("entitlementId")var entitlementId: String
)
