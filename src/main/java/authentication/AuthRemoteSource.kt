/*
 * Wraps lazily created ASC and CAS providers to verify logins, list password-reset media, reset
 * passwords and create CAS tokens, adding the client header value to each ASC call. Login
 * verification keeps state on the instance: a cache of answered logins and a counter of remote
 * verifications. Both are cleared by an activity lifecycle callback that is registered at
 * construction. Media results are filtered and reported as an event to the callback's source
 * before they are returned.
 */
package authentication

import android.app.Activity
import android.app.Application
import android.os.Build
import android.util.Base64

import com.dalrera.android.services.authent.ws.asc.AscErrorType
import com.dalrera.android.services.authent.ws.asc.AscWsProvider
import com.dalrera.android.services.authent.ws.asc.ReinitPasswordRequest
import com.dalrera.android.services.authent.ws.cas.CasWsProvider
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.Event

import auth2.AuthResIds

import app.activity.ActivityCounter
import app.auth.CasAuthContext
import app.auth.ContentSource
import app.storage.DeviceIdProvider

import auth3.AscError
import auth3.Category
import auth3.NotificationPayload

import headers.ClientHeaders

import org.slf4j.LoggerFactory

import java.util.Locale

/**
 * Works on top of the ASC and CAS web service providers.
 *
 * Results of [verifyLogin] are cached per login and the number of remote login
 * verifications is limited.
 */
class AuthRemoteSource(
    private val config: CasAuthContext,
    private val callback: ContentSource,
) {

    companion object {
        private val LOG = LoggerFactory.getLogger(AuthRemoteSource::class.java)
        /**
         * Maps the notification kind to a numeric code: only the exact text "SMS" gives 1; any
         * other text, including null or "sms", gives 2.
         */
        private fun codeForNotification(notification: String?): Int {
            return when (notification) {
                "SMS" -> 1
                else -> 2
            }
        }
    }

    /**
     * Counts the remote verifications made by verifyLogin since the last reset, including
     * successful ones but not network errors; once it reaches 3, verifyLogin stops calling the
     * remote service.
     */
    private var failureCount = 0

    private val ascProvider by lazy {
        AscWsProvider(config, callback)
    }

    private val casProvider by lazy {
        CasWsProvider(config.context, config.casAuthConfig, callback)
    }

    /**
     * Logins already answered, each paired with whether it is valid; only a valid result or a
     * BAD_LOGIN result is stored, and a lookup takes the first matching pair.
     */
    private val verifiedLogins = ArrayList<Pair<String, Boolean>?>()

    private val lifecycleCallback = object : ActivityCounter() {
        override fun onActivityStarted(activity: Activity) {
            super.onActivityStarted(activity)
            // Resets the limit and the cache when getStartedCount reports one after the superclass
            // has recorded this start.
            if (getStartedCount() == 1) {
                failureCount = 0
                verifiedLogins.clear()
            }
        }
    }

    init {
        config.context.applicationContext.let {
            // The callback is registered only if the application context is an Application;
            // otherwise the counter and the cache are never reset for this instance.
            if (it is Application) {
                it.registerActivityLifecycleCallbacks(lifecycleCallback)
            }
        }
    }

    /**
     * Compute the device information according to the version; only versions 3.1 and 3.2
     * send it.
     */
    private fun getDeviceInfo(): String? {
        return when (config.casAuthConfig.casVersion) {
            "1", "2", "3" -> {
                null
            }

            "3.1", "3.2" -> {
                // Fills the format resource with the manufacturer, the model and the device id
                // (which may be null), then encodes the UTF-8 bytes as Base64 without line breaks.
                String.format(
                    Locale.US,
                    config.context.getString(AuthResIds.deviceInfoFormat),
                    Build.MANUFACTURER,
                    Build.MODEL,
                    DeviceIdProvider.getDeviceIdOrNull(config.context)
                ).toByteArray(Charsets.UTF_8)
                    .let {
                        Base64.encodeToString(it, Base64.NO_WRAP)
                    }
            }

            else -> {
                null
            }
        }
    }

    /**
     * Creates an authentication token with the CAS provider.
     *
     * @param login Login to create a token for
     * @param password Password to create a token for
     */
    suspend fun createToken2(login: String, password: String): Any? {

        // The device info is null for every CAS version other than 3.1 and 3.2.
        return casProvider.createToken(login, password, getDeviceInfo())
    }

    suspend fun fetchPasswordMedia(login: String): DataResult<List<NotificationPayload>> {
        val result = ascProvider.passwordMedia(
            login,
            ClientHeaders.headerValue(config.context, config.casAuthConfig)
        )
        return if (result is DataResult.Success) {
            // Entries missing an address, a notification or a media are dropped, and a null list
            // becomes an empty one; this check is what makes the !! below hold.
            val payloads = result.result.ascMediaWsModelList?.mapNotNull {
                if (
                    !it.address.isNullOrEmpty() &&
                    !it.notification.isNullOrEmpty() &&
                    !it.media.isNullOrEmpty()
                ) {
                    NotificationPayload(
                        codeForNotification(it.notification),
                        it.address!!,
                        it.media!!,
                    )
                } else {
                    null
                }
            } ?: mutableListOf()

            // Reports the kept count as the key and the received count as a value: for 3 received
            // entries with one lacking an address, the key is "2" and "received" is "3"; a null
            // list stores "null".
            callback.source.onEvent(
                Event.newBuilder()
                    .type(ascProvider.getKpiForAscEndMode(AuthResIds.passwordMediaKpi))
                    .key(payloads.size.toString())
                    .addToKvStore(
                        "received",
                        result.result.ascMediaWsModelList?.size?.toString() ?: "null"
                    )
                    .build()
            )
            DataResult.Success(payloads)
        } else if (result is DataResult.Failure) {
            result
        } else {
            throw NoWhenBranchMatchedException()
        }
    }

    suspend fun reinitPassword2(
        newPassword: String,
        ascSecret: NotificationPayload,
        category: Category,
    ): DataResult<Any?> {
        // The payload's notification and the category label go into the request, and the
        // provider's result is returned unchanged.
        val requestCode = ascProvider.reinitPassword(
            ReinitPasswordRequest(
                newPassword,
                ascSecret.notification,
                category.label
            ),
            ClientHeaders.headerValue(config.context, config.casAuthConfig)
        )
        return requestCode
    }

    /**
     * Verifies the login.
     *
     * Answers are cached per login. Once three remote verifications have been made, further
     * logins fail until the counter and the cache are reset when an activity is started.
     *
     * @return "Success(true)" if the login is correct and is valid, "Success(false)" if the
     * login is incorrect, or a failure if an error occurred.
     */
    suspend fun verifyLogin(login: String): DataResult<Boolean> {
        // The cache is checked before the limit, so a login answered earlier still gets its answer
        // after three remote verifications.
        verifiedLogins.firstOrNull { it?.first == login }?.let {
            return DataResult.Success(it.second)
        }

        // For example, after three counted calls a new login returns AppError OTHER without any
        // remote call.
        if (failureCount >= 3) {
            return DataResult.Failure(DataError.AppError(AscError(AscErrorType.OTHER)))
        }

        val response = ascProvider.verifyLogin(
            login,
            ClientHeaders.headerValue(config.context, config.casAuthConfig)
        )

        return if (response is DataResult.Success) {
            failureCount++
            verifiedLogins.add(Pair(login, true))
            DataResult.Success(true)
        } else if (response is DataResult.Failure) {
            // Network errors are returned without counting. HTTP, app and web service errors count
            // toward the limit but are not cached, so the same login is sent to the remote service
            // again next time.
            when (val error = response.error) {
                is DataError.NetworkError -> DataResult.Failure(error)
                is DataError.HttpError, is DataError.AppError -> {
                    failureCount++
                    DataResult.Failure(error)
                }

                is DataError.WsError -> {
                    failureCount++
                    if ((error.wsError as AscError).ascErrorType == AscErrorType.BAD_LOGIN) {
                        // A BAD_LOGIN error is an answer rather than a failure, so it is cached as
                        // invalid and returned as Success(false); other web service errors stay
                        // failures.
                        verifiedLogins.add(Pair(login, false))
                        DataResult.Success(false)
                    } else {
                        DataResult.Failure(error)
                    }
                }

                else -> DataResult.Failure(DataError.AppError(AscError(AscErrorType.OTHER)))
            }
        } else {
            throw NoWhenBranchMatchedException()
        }
    }
}
