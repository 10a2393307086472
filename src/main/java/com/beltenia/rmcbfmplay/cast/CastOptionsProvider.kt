/*
 * Supplies the Google Cast framework configuration. getCastOptions first builds notification
 * options that open CastExpandedControllerActivity. It wraps them, with the same expanded
 * controller and a CastImagePicker, into media options. Those are combined with the receiver
 * application id read from the application's component. getAdditionalSessionProviders adds one
 * extra provider under the help category, which never produces a session.
 */
package com.beltenia.rmcbfmplay.cast

import android.content.Context
import cast.CastImagePicker
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import org.slf4j.LoggerFactory
import app.res.ResourceIds

/**
 * Provides the Google Cast options of the application.
 */
class CastOptionsProvider : OptionsProvider {

    /**
     * A [SessionProvider] for the help category.
     * It never creates a session: [createSession] always returns null.
     */
    class CastHelpSessionProvider(context: Context) : SessionProvider(context, "CAST_HELP_CATEGORY") {
        override fun createSession(sessionId: String?): Session? = null
        override fun isSessionRecoverable(): Boolean = false
    }

    /**
     * A new list is built on each call, and it holds only the help provider.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider> {
        val providers = ArrayList<SessionProvider>()
        providers.add(CastHelpSessionProvider(context))
        return providers
    }

    override fun getCastOptions(context: Context): CastOptions {

        // The notification options are built first because the media options below take them as an
        // input.
        val optionsBuilder =
            NotificationOptions.Builder()
                .setTargetActivityClassName(CastExpandedControllerActivity::class.java.name)
                .setSmallIconDrawableResId(ResourceIds.castNotificationDrawable)
                .build()

        val mediaOptions =
            CastMediaOptions.Builder()
                .setExpandedControllerActivityClassName(CastExpandedControllerActivity::class.java.name)
                .setNotificationOptions(optionsBuilder)
                .setImagePicker(CastImagePicker())
                .build()

        // With setResumeSavedSession(false), the framework does not rejoin a previous cast session
        // when the app starts again.
        return CastOptions
            .Builder()
            .setReceiverApplicationId(getReceiverApplicationId(context))
            .setResumeSavedSession(false)
            .setCastMediaOptions(mediaOptions)
            .build()
    }

    // Private methods
    // ---------------------------------------------------------------------------------------------

    companion object {
        private val LOGGER = LoggerFactory.getLogger(CastOptionsProvider::class.java)
    }

    /**
     * Gets the receiver application Id.
     *
     * @param context a context of the application
     * @return the receiver application Id
     */
    private fun getReceiverApplicationId(context: Context): String {
        // The application context must be a RmcBfmPlayApplication, or this cast throws
        // ClassCastException. The id comes from the app component, not from a constant in this
        // class.
        return (context.applicationContext as RmcBfmPlayApplication).getAppComponent().getCastReceiverApplicationId()
    }
}
