package com.beltenia.rmcbfmplay

import accounts.AccountCallback
import http.HttpClient

/**
 * Holds the shared builder, but declares no overrides of its own.
 */
class AdConfigHolder(private val builder: HttpClient.Builder) : AccountCallback {
}
