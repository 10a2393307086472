package schedule

import okhttp3.OkHttpClient

/** Hands out a builder of the app's HTTP client (the audience platform's requests start from it). */
class ScheduledUpdate(private val client: OkHttpClient) {
    fun getOkHttpBuilder(): OkHttpClient.Builder = client.newBuilder()
}
