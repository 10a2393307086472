package com.dalrera.android.tv.gen8.ws.transaction.model

import wn.c_2

/**
 * Outcome of a confirmation call, read only from the "success" key.
 */
data class ConfirmTransactionResultWsModel(
    @c_2("success")
    var success: Boolean
)
