package com.dalrera.android.services.authent.ws.asc

import com.dalrera.android.services.authent.ws.cas.CasWebService
import com.dalrera.android.services.authent.ws.cas.CreateTokenResponse
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubs.server.LocalBackend
import java.util.Base64

/**
 * Forgotten and changed password through the app's account-security interface against the local
 * backend: login check, reset media, reset; password change by the rules, then sign-in with it.
 */
class AscWebServiceTest {

    private lateinit var backend: LocalBackend
    private lateinit var retrofit: Retrofit
    private lateinit var asc: AscWebService

    @Before
    fun setUp() {
        backend = LocalBackend().start()
        retrofit = Retrofit.Builder().baseUrl(System.getProperty("backend.url")!!)
            .addConverterFactory(GsonConverterFactory.create()).build()
        asc = retrofit.create(AscWebService::class.java)
    }

    @After
    fun tearDown() = backend.close()

    private fun signIn(login: String, password: String) = runBlocking {
        val basic = "Basic " + Base64.getEncoder().encodeToString("$login:$password".toByteArray())
        retrofit.create(CasWebService::class.java).createToken(basic, "app-secret", "fingerprint", null, "3.2", 86400L)
    }

    private fun token(login: String, password: String) = (signIn(login, password).body() as CreateTokenResponse).createToken!!.token!!

    private fun ascCode(response: retrofit2.Response<*>) =
        Gson().fromJson(response.errorBody()!!.string(), AscErrorResponseWsModel::class.java).ascErrorWsModel!!.code

    @Test
    fun forgottenPasswordChecksTheLoginListsItsMediaAndSendsTheReset() = runBlocking {
        assertEquals(200, asc.verifyLogin(null, "jean.dupont@example.org", "RMCBFMPlay").code())
        val medias = asc.passwordMedia(null, "jean.dupont@example.org", "RMCBFMPlay").body()!!.ascMediaWsModelList!!
        assertEquals(listOf("EMAIL", "MOBILE"), medias.map { it.type })

        val reset = asc.reinitPassword(null, "RMCBFMPlay", ReinitPasswordRequest("jean.dupont@example.org", medias[1].media, "GP"))
        assertTrue(reset.isSuccessful)
    }

    @Test
    fun unknownLoginIsA404AsTheAppReadsBadLogin() = runBlocking {
        assertEquals(404, asc.verifyLogin(null, "nobody@example.org", "RMCBFMPlay").code())
        assertEquals(404, asc.passwordMedia(null, "nobody@example.org", "RMCBFMPlay").code())
    }

    @Test
    fun changedPasswordFollowsTheRulesAndSignsIn() = runBlocking {
        val token = token("jean.dupont@example.org", "Secret123")
        // the app shows the message of the rule coded REGLES_MOT_DE_PASSE
        assertTrue(asc.getPasswordRules(null, token, "RMCBFMPlay").body()!!.response!!.rules!!.any { it.code == "REGLES_MOT_DE_PASSE" })

        val wrongOld = asc.changePassword(token, ChangePasswordRequest("Secret999", "Nouveau2025"), "RMCBFMPlay")
        assertEquals("ANCIEN_MOT_DE_PASSE_INCORRECT", ascCode(wrongOld))
        // each broken rule gives the code the app maps to its own message
        assertEquals("TAILLE_MOT_DE_PASSE_INCORRECT", ascCode(asc.changePassword(token, ChangePasswordRequest("Secret123", "Nouv1"), "RMCBFMPlay")))
        assertEquals("NOMBRE_CARACTERES_MAJISCULE_OU_MINUSCULE_INCORRECT", ascCode(asc.changePassword(token, ChangePasswordRequest("Secret123", "nouveau2025"), "RMCBFMPlay")))
        assertEquals("NOMBRE_CARACTERES_NUMERIQUES_INCORRECT", ascCode(asc.changePassword(token, ChangePasswordRequest("Secret123", "NouveauMdp"), "RMCBFMPlay")))
        assertEquals("NOUVEAU_MOT_DE_PASSE_DIFFERENT_AUX_DERNIERS_MOTS_DE_PASSE", ascCode(asc.changePassword(token, ChangePasswordRequest("Secret123", "Secret123"), "RMCBFMPlay")))

        assertTrue(asc.changePassword(token, ChangePasswordRequest("Secret123", "Nouveau2025"), "RMCBFMPlay").isSuccessful)
        assertEquals(400, signIn("jean.dupont@example.org", "Secret123").code())
        assertEquals(200, signIn("jean.dupont@example.org", "Nouveau2025").code())
    }
}
