/*
 * Account callback that keeps the shared OkHttp client builder privately.
 */
package com.beltenia.rmcbfmplay

import accounts.AccountCallback
import okhttp3.OkHttpClient

class AdConfigHolder(private val builder: OkHttpClient.Builder) : AccountCallback {
}
