/*
 * Robolectric tests of signing in to a stored account through the registry's current service.
 * setUp starts the account store and makes sure the test account exists, and each test then logs
 * in and checks the token, the user, the error code and the password left in the store.
 */
package account

import accounts.AccountStore
import androidx.lifecycle.LiveData
import org.junit.Rule
import org.robolectric.RuntimeEnvironment
import com.beltenia.rmcbfmplay.app.account.AccountStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.BackendRule
import testing.waitFor

/** The account service's sign-in of a stored account (the login screen's re-authentication mode) and its error codes. */
@RunWith(RobolectricTestRunner::class)
class AccountRepositoryLoginTest {

    @get:Rule val backend = BackendRule()
    private lateinit var store: app.account5.AccountManager

    @Before
    fun setUp() {
        store = AccountStart.start(RuntimeEnvironment.getApplication())
        // the store is kept in the app's settings: the account may already be there
        runCatching { store.getAccount("jean.dupont@example.org") }.getOrElse { store.addAccount("jean.dupont@example.org", "old-password") }
    }

    /**
     * Observes forever and blocks in waitFor until a non-null value arrives, so a null emission is
     * skipped, and the observer is never removed.
     */
    private fun <T> LiveData<T>.await(): T {
        var value: T? = null
        observeForever { value = it }
        waitFor { value != null }
        return value!!
    }

    /**
     * Every login goes through AccountRegistry.current with the same login name, varying only the
     * type and the password.
     */
    private fun login(type: String, password: String) =
        AccountRegistry.current.getService().login(type, "jean.dupont@example.org", password).await()

    @Test
    fun theRightPasswordGivesATokenAndIsStored() {
        val result = login(AccountStart.TYPE, "Secret123")
        assertNotNull(result.token)
        assertEquals("jean.dupont@example.org", result.user)
        // The password given at login replaces whatever setUp stored.
        assertEquals("Secret123", store.getPassword(store.getAccount("jean.dupont@example.org")))
    }

    @Test
    fun aWrongPasswordIsRefusedAndTheAccountForgotten() {
        val result = login(AccountStart.TYPE, "wrong")
        assertNull(result.token)
        assertEquals(9, result.errorCode)
        // the stored password is dropped: the next silent sign-in has nothing to send
        assertTrue(runCatching { store.getPassword(store.getAccount("jean.dupont@example.org")) }.exceptionOrNull() is AccountStore.PasswordNotFoundException)
    }

    @Test
    fun anUnknownAccountTypeOrLoginIsRefused() {
        // An unknown type must fail with 2 whatever the password, and a known type with an unknown
        // login fails with 4.
        assertEquals(2, login("other", "Secret123").errorCode)
        assertEquals(4, AccountRegistry.current.getService().login(AccountStart.TYPE, "nobody@example.org", "x").await().errorCode)
    }
}
