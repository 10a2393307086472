/*
 * Builds a Retrofit CAS client on the backend URL taken from the system properties, with Gson
 * wrapped in the HTML fallback converter. It checks both outcomes against a local backend. Only
 * the profile route is replaced, by an HTML page that carries a blocking meta tag. Token creation
 * is answered by the backend without any route added here.
 */
package com.dalrera.android.services.authent.ws.cas

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubs.server.LocalBackend

/** CAS answers read through the HTML fallback converter: JSON as such, a blocking page as an F5Exception. */
class HtmlFallbackConverterTest {

    private fun cas() = Retrofit.Builder().baseUrl(System.getProperty("backend.url")!!)
        .addConverterFactory(HtmlFallbackConverterFactory.create(GsonConverterFactory.create())).build()
        .create(CasWebService::class.java)

    @Test
    fun jsonIsReadAndABlockingPageBecomesAnF5Exception() = LocalBackend().use { backend ->
        backend.route("GET", "/webservices/userprofile/rest/AccountManagerAndroid/14") { _, _ ->
            LocalBackend.Response(200, "<html><head><meta name=\"blocking\" content=\"req-42\"></head></html>", "text/html")
        }
        backend.start()
        val basic = "Basic " + java.util.Base64.getEncoder().encodeToString("jean.dupont@example.org:Secret123".toByteArray())
        runBlocking {
            // A JSON answer passes through to Gson and comes back as a token that is not empty.
            assertTrue(cas().createToken(basic, "s", "f", null, "3.2", 86400L).body()!!.createToken!!.token!!.isNotEmpty())
            val error = runCatching { cas().fetchUserProfile("token") }.exceptionOrNull()
            // The exception's requestId is the content of the blocking meta tag.
            assertEquals("req-42", (error as F5Exception).requestId)
        }
    }
}
