package com.dalrera.android.services.authent.ws.asc

import auth2.DalreraAuthentication
import com.beltenia.rmcbfmplay.app.account.AccountStart
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.LocalBackend

/** The account-security password change of a signed-in account, and the codes of a refused one. */
@RunWith(RobolectricTestRunner::class)
class ChangePasswordWsProviderTest {

    private lateinit var backend: LocalBackend

    @Before
    fun setUp() {
        backend = LocalBackend().start()
        AccountStart.start(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = backend.close()

    @Test
    fun thePasswordChangesOnlyWithTheRightCurrentOne() = runBlocking {
        val auth = DalreraAuthentication.requireInstance()
        val token = (auth.casClient.createToken2("jean.dupont@example.org", "Secret123") as DataResult.Success<*>).result as String
        val provider = ChangePasswordWsProvider(auth.authenticationConfig, auth.callback)

        val refused = provider.changePassword(token, "jean.dupont@example.org", "wrong", "Nouveau123") as DataResult.Failure
        assertEquals("ANCIEN_MOT_DE_PASSE_INCORRECT", ((refused.error as DataError.WsError<*>).wsError as auth3.ChangePasswordError).toErrorValue())

        assertTrue(provider.changePassword(token, "jean.dupont@example.org", "Secret123", "Nouveau123") is DataResult.Success)
        assertTrue(auth.casClient.createToken2("jean.dupont@example.org", "Nouveau123") is DataResult.Success<*>)
    }

    @Test
    fun theServiceTellsTheRulesOfAnAcceptedChangeOnly() = runBlocking {
        val auth = DalreraAuthentication.requireInstance()
        val token = (auth.casClient.createToken2("jean.dupont@example.org", "Secret123") as DataResult.Success<*>).result as String
        val changes = mutableListOf<List<String>>()
        val source = object : app.auth.RuleSource {
            override fun getSource() = auth.callback.source
            override fun getConnection() = auth.callback.connection
            override fun getRules() = object : app.rules.Rules {
                override fun notifyChanged(accountType: String, login: String, newPassword: String) { changes += listOf(accountType, login, newPassword) }
            }
        }
        val service = authentication.ChangePasswordService(auth.authenticationConfig, source)
        assertTrue(service.execute(token, "jean.dupont@example.org", "wrong", "Nouveau123", AccountStart.TYPE) is DataResult.Failure)
        assertTrue(changes.isEmpty())
        assertTrue(service.execute(token, "jean.dupont@example.org", "Secret123", "Nouveau123", AccountStart.TYPE) is DataResult.Success)
        assertEquals(listOf(AccountStart.TYPE, "jean.dupont@example.org", "Nouveau123"), changes.single())
    }
}
