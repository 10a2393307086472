package account

import app.account3.AccountDataServiceCallback
import app.account3.toAccountInfo
import app.account4.NextTvError
import com.dalrera.android.services.authent.ws.cas.CasWebService
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Base64
import testing.BackendRule

/**
 * The NextTV account jobs (create an account, my information, delete the account) through the
 * app's repository, its Retrofit API and the app's URL settings, against the local backend.
 */
class NextTvAccountRepositoryTest {

    @get:Rule val backend = BackendRule()
    private lateinit var repository: NextTvAccountRepository

    @Before
    fun setUp() {
        repository = NextTvAccountRepository(object : AccountDataServiceCallback {
            override fun getOkHttpClient(authenticated: Boolean) = OkHttpClient()
        })
    }

    /** Signs in through the app's CAS interface (version 3.2: the user's credentials as basic auth). */
    private fun signIn(login: String, password: String): retrofit2.Response<*> = runBlocking {
        val cas = Retrofit.Builder().baseUrl(System.getProperty("backend.url")!!)
            .addConverterFactory(GsonConverterFactory.create()).build().create(CasWebService::class.java)
        val basic = "Basic " + Base64.getEncoder().encodeToString("$login:$password".toByteArray())
        cas.createToken(basic, "app-secret", "fingerprint", null, "3.2", 86400L)
    }

    private fun token(login: String, password: String): String =
        (signIn(login, password).body() as com.dalrera.android.services.authent.ws.cas.CreateTokenResponse).createToken!!.token!!

    private fun wsError(result: DataResult<*>): Any? = ((result as DataResult.Failure).error as DataError.WsError<*>).wsError

    @Test
    fun createAccountThenSignInAndReadIt() = runBlocking {
        // positions: e-mail, password, civility, birth date, zip code
        val created = repository.createAccount("new.user@example.org", "Bonjour2024", "madame", "05/06/1995", "33000")
        assertTrue(created is DataResult.Success)

        val account = repository.getAccount(token("new.user@example.org", "Bonjour2024"))
        val info = (account as DataResult.Success).result.toAccountInfo()!!
        assertEquals("new.user@example.org", info.person.email)
        assertEquals("33000", info.address.zipCode)
        assertEquals("05/06/1995", info.person.dateOfBirth)
    }

    @Test
    fun wrongPasswordIsRefusedAtSignIn() {
        val response = signIn("jean.dupont@example.org", "Secret124")
        assertEquals(400, response.code())
        assertTrue(response.errorBody()!!.string().contains("BAD_CREDENTIALS_EXCEPTION"))
    }

    @Test
    fun myInformationIsReadAndUpdated() = runBlocking {
        val token = token("jean.dupont@example.org", "Secret123")
        val before = (repository.getAccount(token) as DataResult.Success).result.toAccountInfo()!!
        assertEquals("Jean", before.person.firstName)

        // positions: first name, last name, civility, birth date, zip code, token
        val updated = repository.updateAccount("Jeannot", "Dupond", "monsieur", "12/12/1984", "13001", token)
        assertTrue(updated is DataResult.Success)

        val after = (repository.getAccount(token) as DataResult.Success).result.toAccountInfo()!!
        assertEquals("Jeannot", after.person.firstName)
        assertEquals("Dupond", after.person.lastName)
        assertEquals("13001", after.address.zipCode)
    }

    @Test
    fun deletedAccountCanNoLongerSignIn() = runBlocking {
        val token = token("claire.martin@example.org", "Motdepasse9")
        assertTrue(repository.deleteAccount("claire.martin@example.org", "NXT-1002", "ASC-5002", token) is DataResult.Success)
        assertEquals(400, signIn("claire.martin@example.org", "Motdepasse9").code())
    }

    @Test
    fun serverErrorIdsMapToNextTvErrors() = runBlocking {
        assertEquals(NextTvError.UserIsAlreadyNext(40921),
            wsError(repository.createAccount("jean.dupont@example.org", "Bonjour2024", "monsieur", "01/01/1980", "75001")))
        assertEquals(NextTvError.InvalidEmailFormat(4098),
            wsError(repository.createAccount("not-an-email", "Bonjour2024", "monsieur", "01/01/1980", "75001")))
        assertEquals(NextTvError.InvalidPasswordFormat(40912),
            wsError(repository.createAccount("a@example.org", "short", "monsieur", "01/01/1980", "75001")))
        assertEquals(NextTvError.InvalidCivility(40000),
            wsError(repository.createAccount("a@example.org", "Bonjour2024", "X", "01/01/1980", "75001")))
        assertEquals(NextTvError.LegalAge(40002),
            wsError(repository.createAccount("a@example.org", "Bonjour2024", "monsieur", "01/01/2020", "75001")))
        assertEquals(NextTvError.InvalidDateOfBirth(40022),
            wsError(repository.createAccount("a@example.org", "Bonjour2024", "monsieur", "31/02/1980", "75001")))
        assertEquals(NextTvError.InvalidZipCode(40003),
            wsError(repository.createAccount("a@example.org", "Bonjour2024", "monsieur", "01/01/1980", "7500")))
        assertEquals(NextTvError.InvalidToken(40010), wsError(repository.getAccount("no-such-token")))
    }
}
