package com.dalrera.android.services.authent.ws.cas

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubs.server.LocalBackend
import java.util.Base64

/** Log in: the CAS token, then the user profile it opens, converted as the app reads it. */
class CasUserProfileTest {

    @Test
    fun tokenOpensTheProfileOfItsAccountOnly() = LocalBackend().start().use {
        val cas = Retrofit.Builder().baseUrl(System.getProperty("backend.url")!!)
            .addConverterFactory(HtmlFallbackConverterFactory.create(GsonConverterFactory.create())).build()
            .create(CasWebService::class.java)
        val basic = "Basic " + Base64.getEncoder().encodeToString("jean.dupont@example.org:Secret123".toByteArray())
        runBlocking {
            val token = cas.createToken(basic, "s", "f", null, "3.2", 86400L).body()!!.createToken!!.token!!
            val session = cas.fetchUserProfile(token).body()!!.ficheAccountManagerAndroid!!.toUpsLightContent()
            // positions of the session as the converter fills them: civility, first name, last name, ASC id, ..., logins
            assertEquals("Jean", session.sessionId)
            assertEquals("ASC-5001", session.deviceId)
            assertEquals("0612345678", session.headers!!.single().errorMessage)   // the mobile line's msisdn
            assertEquals(listOf("jean.dupont@example.org"), session.extras)
            assertEquals(401, cas.fetchUserProfile("forged").code())
        }
    }
}
