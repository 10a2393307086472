/*
 * Answers in-app messaging attribute queries about the signed-in user as strings. getAttribute
 * first checks for a current account and only then loads the profile and newsletter consent,
 * before picking one value per key. Clients are built on each call from the builder shared with
 * the other callbacks, so they carry whatever that builder holds at the time.
 */
package com.beltenia.rmcbfmplay

import androidx.lifecycle.asFlow
import com.dalrera.android.services.common.api.data.DataResult
import okhttp3.OkHttpClient
import inappdata.InAppAttributeSource
import kotlinx.coroutines.flow.firstOrNull
import app.account4.NextTvAccount as UserProfile
import services.EventManagerProvider
import services.SessionManagerProvider
import services.api.EventManager
import services.api.SessionManager
import app.service2.ServiceLocator

class UserAttributeProvider(
        private val builder: OkHttpClient.Builder, private val application: RmcBfmPlayApplication
) : InAppAttributeSource {
    override fun getEventManager(): EventManager = EventManagerProvider.getInstance()
    override fun getHttpClient(): OkHttpClient = builder.build()
    override fun getSessionManager(): SessionManager = SessionManagerProvider.getInstance()

    override suspend fun getAttribute(key: String): String? {
        val injector = application.getAppComponent()

        // Both lookups below run for every key, even keys like is_connected that ignore them; with
        // no account they are skipped and stay null.
        val hasAccount = injector.accountRepository().getCurrentAccount() != null
        var accountInfo: UserProfile? = null
        var hasOptin: Boolean? = null

        if (hasAccount) {
            // Any result other than Success leaves accountInfo null, so the has_* profile keys
            // answer "false".
            accountInfo = when (val result = injector.accountRepository().getUserProfile()) {
                is DataResult.Success -> result.result
                else -> null
            }

            injector.privacyRepository().findNextTvSession()?.let {
                // firstOrNull suspends until the LiveData emits a value, and without a session
                // hasOptin stays null.
                hasOptin = injector.privacyRepository().newsletterPurposeLiveData(it).asFlow().firstOrNull()?.currentValue
            }
        }

        // Example: no account gives is_connected "false", has_zip_code "false" and
        // has_subscribed_to_newsletter null, and unknown keys give null. Only channel_access loads
        // channels.
        return when (key) {
            "is_connected" -> hasAccount.toString()
            "channel_access" -> (injector.liveChannelRepository().loadChannels(true).isNotEmpty()).toString()
            "play_stream" -> ServiceLocator.getService(
                    application
            ).getBoolean(
                    "settings",
                    "player_success",
                    false
            ).toString()
            "has_civility" -> (!accountInfo?.civility.isNullOrEmpty()).toString()
            "has_date_of_birth" -> (!accountInfo?.dateOfBirth.isNullOrEmpty()).toString()
            "has_subscribed_to_newsletter" -> hasOptin?.toString()
            "has_zip_code" -> (!accountInfo?.zipCode.isNullOrEmpty()).toString()
            else -> null
        }
    }

    override suspend fun getNumericAttribute(): String? {
        return ""
    }

    override suspend fun getDateAttribute(): String? {
        return ""
    }
}
