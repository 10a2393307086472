/*
 * Wraps a lazily built PrivacyRepository behind the PrivacyService interface, adding a per-session
 * gate, a time-based throttle and analytics events around parcours loading and answer submission.
 * Persistent state lives in the settings service under one group: a flag written on initialize or
 * a forced submission, a user_enabled entry per session identifier, and a last-date timestamp per
 * identifier. submitParcours reads the enabled entry and the last date before delegating, and can
 * switch the enabled entry off when the backend reports an incompatible user. Only
 * recordSessionTime writes the last date, so callers must call it for the throttle to take effect.
 */
package privacy.consent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

import app.labels.LabelTable
import app.privacy2.StringRes
import app.privacy2.PrivacyConfig
import app.privacy3.PrivacyRepository
import app.service2.ApplicationSettings
import app.service2.ServiceLocator

import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.services.privacy.model.PrivacyDataAnswer
import com.dalrera.android.services.privacy.model.PrivacyDataResponse
import com.dalrera.android.services.privacy.model.PrivacyError
import com.dalrera.android.services.privacy.model.PrivacyParcours
import com.dalrera.android.services.privacy.model.PrivacySession

import org.slf4j.LoggerFactory

import privacy.PrivacyServiceCallback
import app.privacy4.PrivacyService

class PrivacyConsentRepository(
    private val settings: ApplicationSettings,
    private val config: PrivacyConfig,
    private val callback: PrivacyServiceCallback
) : PrivacyService {
    /**
     * Built on the first .value access, which happens in submitParcours or submitDataAnswer;
     * lazy's default synchronized mode lets concurrent coroutines share one instance.
     */
    private val lazyService = lazy {
        PrivacyRepository(settings.context, config, callback)
    }

    private val context = settings.context

    /**
     * A null config URL falls back to a label from the shared LabelTable.
     */
    override fun getPrivacyPolicyUrl(): String = config.privacyPolicyUrl ?: LabelTable.instance.getLabel(4)

    override fun getVendorListUrl(): String = config.vendorListUrl ?: LabelTable.instance.getLabel(3)

    override suspend fun submitParcours(
        session: PrivacySession,
        mode: PrivacyParcours?,
        force: Boolean,
        gelForRBPMinute: Long?
    ): DataResult<PrivacyDataResponse> =
        withContext(Dispatchers.IO) {

            // With force, the flag is written before any check, even if the call then fails with
            // UserDisabled.
            if (force) storePrivacyFlag()

            // Reading the title also builds the wrapped repository if it does not exist yet.
            val serviceName = lazyService.value.getTitleText()

            // A session stays enabled until saveUserEnabled stores false for its identifier, which
            // happens below on an IncompatibleUserError.
            if (!isUserEnabled(session)) {
                callback.eventTracker().onEvent(
                    Event.newBuilder()
                        .type(
                            type = context.getString(StringRes.userDisabledEventType)
                        )
                        .key(
                            key = context.getString(
                                StringRes.userDisabledEventKey,
                                serviceName
                            )
                        )
                        .value(
                            value = context.getString(
                                StringRes.userDisabledEventValue
                            )
                        )
                        .build()
                )
                return@withContext DataResult.Failure(DataError.AppError(PrivacyError.UserDisabled))
            }

            if (!force) {

                // The caller's value wins, then the remote-config delay, then the config default;
                // all are minutes, so 30 becomes 30 * 60 * 1000 = 1,800,000 ms.
                val duration = gelForRBPMinute
                    ?: readRequestDelay()
                    ?: config.gelDurationForRequestConsentsInMinute //Voir si ne doit pas etre variable en fonction de autres infos

                // A session with no saved date reads 0, so the elapsed time equals the current
                // epoch milliseconds.
                if (!hasElapsed(
                        lastDate = readLastDate(session),
                        now = System.currentTimeMillis(),
                        requestDelay = duration * 60 * 1000L
                    )
                ) {

                    // The last date is not touched here; the throttle window only moves when
                    // recordSessionTime is called.
                    return@withContext DataResult.Failure(DataError.AppError(PrivacyError.SkippedByGel))
                }
            }

            // also returns the loaded result unchanged; the branches below only add side effects.
            lazyService.value.loadParcours(session, config.privacySource, mode).also {

                when (it) {
                    is DataResult.Success -> {
                        val e = when(config.endPointMode == PrivacyConfig.EndPointMode.RBP){
                            true -> StringRes.parcoursRbpEventType
                            else -> StringRes.parcoursEventType
                        }
                        // The key is the mode name, null when no mode was passed; the value is the
                        // purpose count as text.
                        callback
                            .eventTracker()
                            .onEvent(
                                Event.newBuilder()
                                .type(
                                    type = context.getString(e)
                                )
                                .key(
                                   key = mode?.name
                                )
                                .value(
                                    value = it.result.privacyPurposeList.size.toString()
                                )
                                .build()
                            )
                    }
                    is DataResult.Failure -> {
                        // Errors that are not a WsError, or that carry another error, leave the
                        // enabled entry untouched.
                        val wsError = (it.error as? DataError.WsError<*>)?.wsError
                        if (wsError is PrivacyError.IncompatibleUserError) {
                            // From now on, submitParcours for this identifier returns UserDisabled
                            // before reaching the service, as long as the stored false remains.
                            saveUserEnabled(
                                session = session,
                                enabled = false
                            )
                        }
                    }
                }
            }
        }

    override suspend fun submitDataAnswer(
        session: PrivacySession,
        answer: PrivacyDataAnswer
    ): DataResult<Unit> {

        return withContext(Dispatchers.IO) {

            lazyService
                .value
                .submitAnswers(
                    session = session,
                    canal = config.privacySource,
                    answers = answer
                )
                .also { result ->
                    //Set event

                    if(result is DataResult.Success){

                        // Each answered purpose counts once: newValue true as yes, false as no.
                        var numYes = 0
                        var numNo = 0

                        for(a in answer.privacyPurposeList){
                            if(a.newValue){
                                numYes++
                            } else {
                                numNo++
                            }
                        }

                        val type = when(config.endPointMode == PrivacyConfig.EndPointMode.RBP){
                            true -> StringRes.answerRbpEventType
                            else -> StringRes.answerEventType
                        }

                        // For 2 accepted and 1 refused purposes the key is "2:yes_1:no".
                        val key= "$numYes:yes_$numNo:no"

                        // This event has no value, and failed submissions send no event.
                        callback.eventTracker()
                            .onEvent(
                                Event.newBuilder()
                                    .type(
                                        type = context.getString(type)
                                    )
                                    .key(
                                        key = key
                                    )
                                    .build()
                            )
                    }
                }
        }
    }

    override suspend fun isUserEnabled(
        session: PrivacySession
    ): Boolean =
        settings.context.let {
            // A missing entry reads as true, so sessions are enabled by default.
            ServiceLocator.getService(it)
                .getBoolean(
                    GROUP,
                    "user_enabled_${session.identifiant}",
                    true
                )
        }

    override suspend fun initialize() {
        // NonCancellable lets the write finish even if the calling coroutine is cancelled.
        withContext(Dispatchers.IO + NonCancellable) {
            storePrivacyFlag()
        }
    }

    private suspend fun storePrivacyFlag() = withContext(Dispatchers.IO + NonCancellable){
        settings.context.let {
            ServiceLocator.getService(it)
                .putBoolean(GROUP, "flag", true)
        }
    }

    /**
     * Stored per session identifier; a null session uses the plain last_date key.
     */
    private fun saveLastDate(
        session: PrivacySession?,
        value: Long
    ) {
        context.let {
            ServiceLocator
                .getService(it)
                .putLong(
                    GROUP,
                    keyLastDate(session?.identifiant),
                    value
                )
        }
    }


    override suspend fun recordSessionTime(
        session: PrivacySession
    ) = withContext(Dispatchers.IO){
        // Uses the wall clock, the same System.currentTimeMillis source the throttle compares
        // against in submitParcours.
        saveLastDate(
            session = session,
            value = System.currentTimeMillis()
        )
    }

    override suspend fun clearSession() = withContext(Dispatchers.IO) {
        ServiceLocator.getService(context).clearAll(GROUP, false)
    }

    private fun readLastDate(
        session: PrivacySession?
    ): Long =
        context.let {
            ServiceLocator
                .getService(it)
                .getLong(
                    GROUP,
                    keyLastDate(session?.identifiant),
                    0L
                )
        }

    /**
     * A missing value or text that is not a whole number yields null, so submitParcours falls back
     * to the config default; "15" gives 15 minutes.
     */
    private suspend fun readRequestDelay(): Long? =
        callback.remoteConfig().getString("privacy_delay_request_min").let { value ->
            try {
                return@let value?.toLong()
            } catch (e: NumberFormatException) {
                // not a number: no configured delay
            }

            null
        }

    /**
     * The boundary is inclusive: with lastDate 1,000,000 and a 60,000 ms delay, now 1,060,000
     * already counts as elapsed.
     */
    private fun hasElapsed(
        lastDate: Long,
        now: Long,
        requestDelay: Long
    ):Boolean =
        now - lastDate >= requestDelay

    private fun keyLastDate(
        identifier:String?
    ) = if (identifier == null) "last_date" else "last_date_$identifier"

    /**
     * Uses the same key pattern as isUserEnabled; if the two drift apart, the stored state is
     * never read.
     */
    private fun saveUserEnabled(
        session: PrivacySession,
        enabled: Boolean
    ) {
        context.let {
            ServiceLocator
                .getService(it)
                .putBoolean(
                    GROUP,
                    "user_enabled_${session.identifiant}",
                    enabled
                )
        }
    }

    companion object {
        /**
         * Namespace for every key this class stores in the settings service.
         */
        private const val GROUP = "privacy"

        private val LOG = LoggerFactory.getLogger(PrivacyConsentRepository::class.java)
    }

}
