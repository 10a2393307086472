/*
 * Runs two independent checks: the rules fetched from a local backend and converted by
 * toPasswordRules, and how toAccountInfo keeps or drops the fields of an account response.
 */
package account

import app.account3.AccountDataServiceCallback
import app.account3.toAccountInfo
import app.account3.toPasswordRules
import com.beltenia.rmcbfmplay.account.ws.model.GetNextTvAccountPersonWsModel
import com.beltenia.rmcbfmplay.account.ws.model.GetNextTvAccountResponseWsModel
import com.beltenia.rmcbfmplay.account.ws.model.NextTvAccountAddressWsModel
import com.dalrera.android.services.common.api.data.DataResult
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.server.LocalBackend

/** The password rules the account screens check against, from the CDN file; and the account conversion rules. */
class PasswordRulesRepositoryTest {

    /**
     * Gives the same plain client for either flag.
     */
    private val callback = object : AccountDataServiceCallback {
        override fun getOkHttpClient(authenticated: Boolean) = OkHttpClient()
    }

    @Test
    fun rulesFromTheCdnAcceptOnlyValidPasswords() = runBlocking {
        // The backend runs only while the rules are fetched, and use closes it even if the cast
        // fails.
        val rules = LocalBackend().start().use {
            (PasswordRulesRepository(callback).getPasswordRules() as DataResult.Success).result.toPasswordRules()
        }
        assertEquals(3, rules.rules.size)
        // The combined validation rule accepts an 8-character password with both cases and a
        // digit.
        assertTrue(rules.validationRule.regexp.matches("Abcdefg1"))
        assertFalse(rules.validationRule.regexp.matches("abcdefg1"))      // no upper case
        assertFalse(rules.validationRule.regexp.matches("Abcdef1"))       // too short
        // rules[2] is the digit rule in the file's order, so a password made only of letters fails
        // it.
        assertFalse(rules.rules[2].regexp.matches("Abcdefgh"))    // the digit rule names the fault
    }

    @Test
    fun accountInfoNeedsEmailAndIdAndDropsAMalformedBirthDate() {
        // Builds a response with fixed civility, names and zip code, varying only the email, the
        // birth date and the id.
        fun response(email: String?, birth: String?, id: String?) = GetNextTvAccountResponseWsModel(
            GetNextTvAccountPersonWsModel(email, "monsieur", "Jean", "Dupont", birth), NextTvAccountAddressWsModel("75011"), id)
        assertEquals("14/07/1985", response("a@b.fr", "14/07/1985", "N1").toAccountInfo()!!.person.dateOfBirth)
        // A birth date not in dd/MM/yyyy is dropped, while the account itself is still built.
        assertNull(response("a@b.fr", "1985-07-14", "N1").toAccountInfo()!!.person.dateOfBirth)
        // A missing email or id rejects the whole account.
        assertNull(response(null, "14/07/1985", "N1").toAccountInfo())
        assertNull(response("a@b.fr", "14/07/1985", null).toAccountInfo())
    }
}
