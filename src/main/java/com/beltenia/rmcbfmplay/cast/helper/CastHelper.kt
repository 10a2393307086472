/*
 * Reads the Cast framework's current session on every call and caches nothing, so each answer
 * reflects the session at that moment. The messages put the receiver's name into the cast strings.
 */
package com.beltenia.rmcbfmplay.cast.helper

import android.content.Context
import app.R
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient

/**
 * State of the current Cast session as the player screens read it: connection, receiver name,
 * the media loaded on the receiver (its content id and the service type sent in its custom data).
 */
object CastHelper {

    /**
     * Any exception from getting the shared CastContext becomes null, so every query then reads as
     * not connected.
     */
    private fun currentSession(): CastSession? =
        runCatching { CastContext.getSharedInstance()?.sessionManager?.currentCastSession }.getOrNull()

    fun isCastConnected(): Boolean = currentSession()?.isConnected == true

    fun getRemoteMediaClient(): RemoteMediaClient? = currentSession()?.remoteMediaClient

    fun getDeviceName(): String? = currentSession()?.castDevice?.friendlyName

    /**
     * False with no session, as with any player state other than loading.
     */
    fun isLoadingMedia(): Boolean =
        getRemoteMediaClient()?.mediaStatus?.playerState == MediaStatus.PLAYER_STATE_LOADING

    /**
     * Like the content id and type reads, this gives false or null with no remote client; those
     * reads give an empty string, not null, when contentMetadata lacks the key.
     */
    fun hasMediaLoaded(): Boolean = getRemoteMediaClient()?.mediaInfo != null

    /** The content id the sender put in the media's custom data (the media's own id is its stream URL). */
    fun getCurrentContentId(): String? =
        getRemoteMediaClient()?.mediaInfo?.customData?.optJSONObject("contentMetadata")?.optString("id")

    /** The service type ("catchup", "other", ...) the sender put in the media's custom data. */
    fun getCurrentContentType(): String? =
        getRemoteMediaClient()?.mediaInfo?.customData?.optJSONObject("contentMetadata")?.optString("serviceType")

    /**
     * With no session the name is null, so the strings get an empty name.
     */
    fun getLoadingMessage(context: Context): String =
        context.getString(R.string.cast_loading_on, getDeviceName().orEmpty())

    fun getPlayingMessage(context: Context): String =
        context.getString(R.string.cast_playing_on, getDeviceName().orEmpty())

    fun getOtherContentMessage(context: Context): String =
        context.getString(R.string.cast_other_content_on, getDeviceName().orEmpty())
}
