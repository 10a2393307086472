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

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun eachFailureOfTheAccountLinkHasItsMessage() {
        assertEquals("This account has no access to the service", UiMessage.GenericMessage.resolve(context))
        assertEquals("Wrong e-mail or password", UiMessage.ExceptionMessage(ApiException(IOException())).resolve(context))
        // the screen is not told whether the device is online: network failures read as offline
        assertEquals("No connection", UiMessage.ExceptionMessage(NetworkException(IOException())).resolve(context))
        assertEquals("Unknown account", UiMessage.ExceptionMessage(SyncException(AccountRegistry.AccountNotFoundException())).resolve(context))
        assertEquals("Unknown error", UiMessage.ExceptionMessage(SyncException(IOException())).resolve(context))
    }

    @Test
    fun signInErrorCodesOfTheCodeScreenAndTheResetScreen() {
        // 9: wrong password; the code-only screen words it for its single field
        assertEquals("Wrong password", context.getString(AuthErrorMessages.getErrorResId(9, true)))
        assertEquals("Wrong password", context.getString(AuthErrorMessages.getErrorResId(9, false)))
        assertEquals("Wrong e-mail or password", context.getString(AuthErrorMessages.getErrorResId(1, false)))
        assertEquals("Sign-in failed, try again", context.getString(AuthErrorMessages.getErrorResId(42, false)))
        // the reset screen names the brand for a login without account
        assertEquals("No RMC BFM Play account for this e-mail", AuthErrorMessages.getErrorMessage(context, 8, "RMC BFM Play"))
        assertEquals("Sign-in failed, try again", AuthErrorMessages.getErrorMessage(context, 1, "RMC BFM Play"))
    }
}
