package com.dalrera.android.services.core.internal.data

/**
 * Poll information
 */
data class Polls(val nps: Int, val redirectToStore: Int)
