/*
 * Stand-in for the Didomi consent SDK, which no registry here serves. Until the user has chosen, the
 * user's status is to be collected and setupUI shows a plain notice (agree / disagree). The choice
 * enables the notice's vendors or none, is kept in the application's preferences, and is reported to
 * the listeners as the SDK does: the notice click, the consent change, the notice hidden. reset
 * forgets it; showPreferences shows the same choice again and reports it as the preferences' agree / disagree to all.
 */
package io.didomi.sdk

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.events.HideNoticeEvent
import io.didomi.sdk.events.NoticeClickAgreeEvent
import io.didomi.sdk.events.NoticeClickDisagreeEvent
import io.didomi.sdk.events.PreferencesClickAgreeToAllEvent
import io.didomi.sdk.events.PreferencesClickDisagreeToAllEvent
import io.didomi.sdk.events.ShowNoticeEvent
import io.didomi.sdk.exceptions.DidomiNotReadyException

class Didomi private constructor() {

    class UserStatus(val vendors: Vendors) {
        class Vendors(val global: Ids, val consent: Ids, val globalConsent: Ids)
        class Ids(val enabled: Set<String>)
    }

    private var parameters: DidomiInitializeParameters? = null
    private var choices: SharedPreferences? = null
    private val readyCallbacks = mutableListOf<() -> Unit>()
    private val listeners = mutableListOf<EventListener>()

    /** The user's choice: true agreed, false disagreed, null not made yet. */
    private val agreed: Boolean?
        get() = choices?.takeIf { it.contains(KEY_AGREED) }?.getBoolean(KEY_AGREED, false)

    val userStatus: UserStatus
        get() {
            if (!isReady()) throw DidomiNotReadyException()
            // The three sets are always equal here: all notice vendors once agreed, none
            // otherwise. The Didomi SDK fills each from the vendors' own legal bases and choices,
            // so they can differ.
            val enabled = UserStatus.Ids(if (agreed == true) NOTICE_VENDORS else emptySet())
            return UserStatus(UserStatus.Vendors(enabled, enabled, enabled))
        }

    fun initialize(application: Application, parameters: DidomiInitializeParameters) {
        choices = application.getSharedPreferences("didomi_choices", Context.MODE_PRIVATE)
        this.parameters = parameters
        // Ready as soon as this returns, with queued onReady callbacks run here; the Didomi SDK
        // loads its configuration in the background and turns ready later.
        val callbacks = synchronized(readyCallbacks) { readyCallbacks.toList().also { readyCallbacks.clear() } }
        callbacks.forEach { it() }
    }

    fun isReady(): Boolean = parameters != null

    fun onReady(callback: () -> Unit) {
        if (isReady()) callback() else synchronized(readyCallbacks) { readyCallbacks += callback }
    }

    fun addEventListener(listener: EventListener) {
        synchronized(listeners) { listeners += listener }
    }

    fun shouldUserStatusBeCollected(): Boolean {
        if (!isReady()) throw DidomiNotReadyException()
        return agreed == null
    }

    /** Forgets the user's choice: the notice shows again. */
    fun reset() {
        choices?.edit()?.remove(KEY_AGREED)?.apply()
    }

    /** Shows the notice while the user's choice is to be collected. */
    fun setupUI(activity: Activity) {
        if (!isReady() || agreed != null) return
        showChoice(activity, preferences = false)
        notifyListeners { it.showNotice(ShowNoticeEvent()) }
    }

    /** Shows the notice's plain choice again, whatever the user chose before; the new choice is kept and reported. */
    fun showPreferences(activity: Activity) = showChoice(activity, preferences = true)

    private fun showChoice(activity: Activity, preferences: Boolean) {
        AlertDialog.Builder(activity)
            .setMessage("Nous et nos partenaires utilisons des traceurs pour mesurer l'audience et personnaliser les contenus.")
            .setPositiveButton("Accepter") { _, _ -> choose(true, preferences) }
            .setNegativeButton("Refuser") { _, _ -> choose(false, preferences) }
            .setCancelable(false)
            .show()
    }

    private fun choose(agree: Boolean, preferences: Boolean) {
        choices?.edit()?.putBoolean(KEY_AGREED, agree)?.apply()
        notifyListeners {
            when {
                preferences && agree -> it.preferencesClickAgreeToAll(PreferencesClickAgreeToAllEvent())
                preferences -> it.preferencesClickDisagreeToAll(PreferencesClickDisagreeToAllEvent())
                agree -> it.noticeClickAgree(NoticeClickAgreeEvent())
                else -> it.noticeClickDisagree(NoticeClickDisagreeEvent())
            }
        }
        notifyListeners { it.consentChanged(ConsentChangedEvent()) }
        if (!preferences) notifyListeners { it.hideNotice(HideNoticeEvent()) }
    }

    private fun notifyListeners(event: (EventListener) -> Unit) {
        synchronized(listeners) { listeners.toList() }.forEach(event)
    }

    companion object {
        private const val KEY_AGREED = "agreed"

        /** The vendors the notice asks consent for (the app's audience, ad and attribution partners). */
        private val NOTICE_VENDORS = setOf("c:atinterne-cWQKHeJZ", "769", "92", "c:adjustgmb-pccNdJBQ")

        private val instance = Didomi()

        @JvmStatic
        fun getInstance(): Didomi = instance
    }
}
