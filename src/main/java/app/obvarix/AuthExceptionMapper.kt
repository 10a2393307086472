/*
 * Turns failures from authentication and sync calls into the integer codes of ErrorCodes, and
 * checks whether a web-service data error carries a given internal code. Both members are
 * stateless. toErrorCode depends only on the exception's runtime type, on its direct cause for
 * SyncException, and on a connectivity flag supplied by the caller.
 */
package app.obvarix

import account.AccountRegistry.AccountNotFoundException
import app.account2.ServiceError
import app.checkline.ApiException
import app.checkline.DatabaseException
import app.checkline.NetworkException
import app.checkline.ParseException2
import app.checkline.RequestTimeoutException
import app.checkline.ServerException
import app.checkline.StorageException
import app.checkline.SyncException
import app.checkline.WrappedException
import app.theme2.ErrorCodes
import logging.LoggerFactory
import com.dalrera.android.services.common.api.data.DataError

object AuthExceptionMapper {

    private val logger = LoggerFactory.getLogger(AuthExceptionMapper::class.java)

    /**
     * Branches are tried top to bottom, so if one listed type extends another, the earlier branch
     * wins. isOnline matters only for network, database and parse failures. Online they all become
     * RETRYABLE_ERROR; offline they get OFFLINE_ERROR, or PARSE_ERROR for parse failures.
     */
    fun toErrorCode(authentException: Exception, isOnline: Boolean): Int {
        return when (authentException) {
            is ServerException -> {
                ErrorCodes.SERVER_ERROR
            }
            is ApiException -> {
                ErrorCodes.API_ERROR
            }
            is NetworkException -> {
                if (isOnline) ErrorCodes.RETRYABLE_ERROR else ErrorCodes.OFFLINE_ERROR
            }
            is DatabaseException -> {
                if (isOnline) ErrorCodes.RETRYABLE_ERROR else ErrorCodes.OFFLINE_ERROR
            }
            is StorageException -> {
                ErrorCodes.STORAGE_ERROR
            }
            is ParseException2 -> {
                if (isOnline) ErrorCodes.RETRYABLE_ERROR else ErrorCodes.PARSE_ERROR
            }
            is RequestTimeoutException -> {
                ErrorCodes.TIMEOUT_ERROR
            }
            is WrappedException -> {
                ErrorCodes.WRAPPED_ERROR
            }
            is SyncException -> {
                // Only the direct cause is checked, so a SyncException with no cause or any other
                // cause gives UNKNOWN_ERROR. This WrappedException is the app.error2 one, not the
                // app.checkline class matched above.
                when (authentException.cause) {
                    is AccountNotFoundException -> {
                        ErrorCodes.ACCOUNT_NOT_FOUND
                    }
                    is app.error2.WrappedException -> {
                        ErrorCodes.SYNC_WRAPPED_ERROR
                    }
                    else -> {
                        ErrorCodes.UNKNOWN_ERROR
                    }
                }
            }
            else -> {
                ErrorCodes.UNKNOWN_ERROR
            }
        }
    }

    /**
     * Returns true only for a DataError.WsError whose payload is a ServiceError.DetailedError with
     * an equal internalCode. The cast throws if the payload is not a ServiceError.
     */
    fun matchesWsInternalCode(dataError: DataError<*>, internalCode: String): Boolean {
        return if (dataError is DataError.WsError) {
            (dataError.wsError as ServiceError).let { wsError ->
                if (wsError is ServiceError.DetailedError) {
                    internalCode == wsError.internalCode
                } else false
            }
        } else {
            false
        }
    }
}
