/*
 * Checks, with the app's French strings under Robolectric, the text a refused sign-in shows.
 * UiMessage values resolve against a Context into the generic message or the message of the
 * exception thrown by the account link, where a SyncException is judged by its cause. The sign-in
 * error codes map to string resources for either sign-in screen, and the reset screen builds its
 * own message with the brand name inserted.
 */
package app.account4

import account.AccountRegistry
import android.content.Context
import app.auth5.AuthErrorMessages
import app.checkline.ApiException
import app.checkline.NetworkException
import app.checkline.SyncException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.IOException

/** The messages a refused sign-in shows: the exception of the account link, and the sign-in service's error codes. */
@RunWith(RobolectricTestRunner::class)
class UiMessageTest {

    /**
     * The Robolectric application supplies the string resources that resolve() and getString()
     * read.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun eachFailureOfTheAccountLinkHasItsMessage() {
        assertEquals("Ce compte n'a pas accès au service", UiMessage.GenericMessage.resolve(context))
        assertEquals("E-mail ou mot de passe incorrect", UiMessage.ExceptionMessage(ApiException(IOException())).resolve(context))
        // the screen is not told whether the device is online: network failures read as offline
        assertEquals("Pas de connexion", UiMessage.ExceptionMessage(NetworkException(IOException())).resolve(context))
        // A SyncException is told apart by its cause: only AccountNotFoundException gives the
        // unknown-account text, and an IOException cause, on the next line, falls to the unknown
        // error.
        assertEquals("Compte inconnu", UiMessage.ExceptionMessage(SyncException(AccountRegistry.AccountNotFoundException())).resolve(context))
        assertEquals("Erreur inconnue", UiMessage.ExceptionMessage(SyncException(IOException())).resolve(context))
    }

    @Test
    fun signInErrorCodesOfTheCodeScreenAndTheResetScreen() {
        // 9: wrong password; the code-only screen words it for its single field
        assertEquals("Mot de passe incorrect", context.getString(AuthErrorMessages.getErrorResId(9, true)))
        assertEquals("Mot de passe incorrect", context.getString(AuthErrorMessages.getErrorResId(9, false)))
        assertEquals("E-mail ou mot de passe incorrect", context.getString(AuthErrorMessages.getErrorResId(1, false)))
        // A code with no message of its own, such as 42 here, gets the generic retry text.
        assertEquals("La connexion a échoué, réessayez", context.getString(AuthErrorMessages.getErrorResId(42, false)))
        // the reset screen names the brand for a login without account
        assertEquals("Aucun compte RMC BFM Play pour cet e-mail", AuthErrorMessages.getErrorMessage(context, 8, "RMC BFM Play"))
        // The reset screen words only some codes itself, so code 1, which the sign-in screens read
        // as wrong credentials, gets the generic retry text here.
        assertEquals("La connexion a échoué, réessayez", AuthErrorMessages.getErrorMessage(context, 1, "RMC BFM Play"))
    }
}
