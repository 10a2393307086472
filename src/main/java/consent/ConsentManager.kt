package consent

import app.analytics2.OptInState
import app.report.callback.ReportCallback
import schedule.ScheduledUpdate

/** What the audience platform (targeting.DmpRepository, app.evvera.OnePlusXRepository) asks the app. */
interface ConsentManager {

    val consentData: ReportCallback

    /**
     * May throw DidomiNotReadyException when called before the consent SDK is ready.
     */
    suspend fun consentStatus(): OptInState

    /** The consent string sent with the targeting requests. */
    suspend fun acceptAll(): String

    /** The signed-in user's id the events are sent for, none while signed out. */
    suspend fun rejectAll(): String?

    /**
     * The HTTP client of the audience platform's requests.
     */
    fun scheduleUpdate(bypassCache: Boolean, maxBackoffMultiplier: Long): ScheduledUpdate

    /** Whether the audience platform may be called at all. */
    suspend fun resetConsent(): Boolean

    /** Whether the GDPR applies ("gdpr_applies" of the targeting requests). */
    suspend fun vendors(): String

    /** The advertising id, all zeros when it can't be read. */
    suspend fun purposes(): String
}
