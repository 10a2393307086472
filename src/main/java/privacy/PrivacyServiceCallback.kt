/*
 * Dependencies the privacy service pulls from the host app. Only the first five must be
 * implemented: the tracker defaults to a new ReportCallback that overrides nothing, the event
 * tracker to that tracker, and remote config to Firebase's default instance.
 */
package privacy

import com.dalrera.android.services.privacy.model.PrivacySession
import app.report.callback.ReportCallback
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import okhttp3.OkHttpClient
import serviceapi.ConsentService
import serviceapi.ServiceDispatcher
import sessionapi.SessionStore

/** What the privacy service asks the app. */
interface PrivacyServiceCallback {
    fun serviceDispatcher(): ServiceDispatcher
    fun httpClient(): OkHttpClient
    fun consentService(): ConsentService
    suspend fun userId(session: PrivacySession): String?
    fun sessionStore(): SessionStore
    fun getTracker(): ReportCallback = object : ReportCallback {}
    fun eventTracker(): ReportCallback = getTracker()
    fun remoteConfig(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
}
