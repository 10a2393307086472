package app.extensions

import com.dalrera.android.services.common.api.data.DataError

import app.account4.NextTvError
import app.account4.PasswordRulesException
import app.device.ErrorManager

/**
 * Only a UserNotFound web service error is reported (the account must sign in again); every other error is ignored.
 */
fun DataError<*>.reportWsError(errorProvider: ErrorManager, message: String) {
    (this as? DataError.WsError<*>)?.wsError.let { wsError ->
        if (wsError is NextTvError.UserNotFound) {
            errorProvider.addError(PasswordRulesException(PasswordRulesException.ErrorType.Second, null, message))
        }
    }
}
