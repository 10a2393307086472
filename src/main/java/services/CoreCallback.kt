package services

import okhttp3.OkHttpClient

/** What the core services ask of the application. */
interface CoreCallback {
    suspend fun getReferrer(): String?

    fun getHttpClient(): OkHttpClient

    suspend fun isEnabled(): Boolean
}
