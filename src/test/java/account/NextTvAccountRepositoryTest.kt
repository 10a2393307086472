/*
 * Checks that server error ids reach callers as typed NextTvError values. The repository is built
 * with a callback that hands out plain OkHttp clients, and each call's failure is unwrapped to its
 * web-service error and compared.
 */
package account

import app.account3.AccountDataServiceCallback
import app.account4.NextTvError
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import testing.BackendRule

/**
 * The NextTV account service's error ids, as the app's repository maps them for the account screens,
 * through its Retrofit API and the app's URL settings, against the local backend.
 */
class NextTvAccountRepositoryTest {

    @get:Rule val backend = BackendRule()
    private lateinit var repository: NextTvAccountRepository

    @Before
    fun setUp() {
        // The same unconfigured client is returned whether or not authentication is asked for, so
        // the flag makes no difference here.
        repository = NextTvAccountRepository(object : AccountDataServiceCallback {
            override fun getOkHttpClient(authenticated: Boolean) = OkHttpClient()
        })
    }

    /**
     * Casts to Failure and then to WsError, so a success or another kind of error throws
     * ClassCastException and fails the test.
     */
    private fun wsError(result: DataResult<*>): Any? = ((result as DataResult.Failure).error as DataError.WsError<*>).wsError

    @Test
    fun serverErrorIdsMapToNextTvErrors() = runBlocking {
        // Each call changes one field of an otherwise valid set: an email already in use, a
        // malformed email, a short password, an unknown civility, a birth date too recent, an
        // impossible date and a four-digit zip code; each error carries the server's numeric id.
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
        // getAccount with an unknown token must fail as InvalidToken.
        assertEquals(NextTvError.InvalidToken(40010), wsError(repository.getAccount("no-such-token")))
    }
}
