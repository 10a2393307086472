package authdata

import app.account2.AccountDataKey
import app.account2.getAccountValue
import app.account3.AccountDataRepository
import app.account3.AccountDataServiceCallback
import app.auth2.AuthenticationDataServiceConfig
import app.checkline.ApiException
import app.report.callback.ReportCallback
import com.beltenia.rmcbfmplay.app.account.AccountStart
import com.dalrera.android.services.common.api.data.DataResult
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.LocalBackend

/** The e-mail sign-in the account repository runs: CAS token, user profile, the NEXTTV line check. */
@RunWith(RobolectricTestRunner::class)
class AuthenticationDataServiceTest {

    private lateinit var backend: LocalBackend
    private lateinit var service: AuthenticationDataService

    @Before
    fun setUp() {
        backend = LocalBackend().start()
        AccountStart.start(RuntimeEnvironment.getApplication())
        val url = System.getProperty("backend.url")!!
        service = AuthenticationDataService(
            RuntimeEnvironment.getApplication(),
            AuthenticationDataServiceConfig(url, url, url, "test-agent", "rmcbfmplay", "device-1"),
            object : AccountDataServiceCallback {
                override fun getOkHttpClient(authenticated: Boolean) = OkHttpClient()
            },
            object : ReportCallback {},
            AccountStart.TYPE
        )
    }

    @After
    fun tearDown() = backend.close()

    @Test
    fun theRightPasswordSignsInAnAccountWithANextTvLine() = runBlocking {
        val result = service.replaceItems("jean.dupont@example.org", "Secret123", AccountDataRepository.NextTvIdFinder("link"))
        assertEquals("link", (result as DataResult.Success<*>).result)
        assertNotNull(service.saveOperations(AccountDataRepository.ErrorReportingCallback("test", app.device.ErrorManager())))
        assertEquals("NXT-1001", service.fetchLatest()!!.getAccountValue(AccountDataKey.NextTvId))
    }

    @Test
    fun aWrongPasswordIsRefusedAndNoAccountIsKept() = runBlocking {
        val result = service.replaceItems("jean.dupont@example.org", "wrong", AccountDataRepository.NextTvIdFinder("link"))
        assertTrue((result as DataResult.Failure).error.exception is ApiException)
        assertNull(service.syncAll())
    }
}
