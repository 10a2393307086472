/*
 * Fills the mini Cast controller with the subtitle and toggles the title, subtitle, status and
 * progress views from the remote client's state. The same refresh runs after the view is created,
 * on resume, on each remote client callback and when a session connects. One stored
 * RemoteMediaClient callback is shared by attachRemoteListener, onPause and the session listener.
 * Null means the next attach creates and registers a new one. The session listener is added in
 * onResume and removed in onPause under the Session class.
 */
package com.beltenia.rmcbfmplay.cast

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.gms.cast.framework.media.widget.MiniControllerFragment
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.beltenia.rmcbfmplay.cast.helper.CastSessionHelper
import app.display.hideIfEmpty
import app.display.setGone
import app.display.show
import logging.LoggerFactory
import app.res.ResourceIds2
import cast.CastSessionListener

/**
 * Mini controller that shows the title, subtitle, live status and loading state of the cast media.
 */
class CastMiniControllerFragment : MiniControllerFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The superclass inflates the layout, and the views are then looked up by id inside it.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        titleView = view.findViewById(ResourceIds2.miniTitleText)
        statusView =  view.findViewById(ResourceIds2.statusText)
        subtitleView = view.findViewById(ResourceIds2.miniSubtitleText)
        playPauseButton =  view.findViewById(ResourceIds2.button0)
        skipButton =  view.findViewById(ResourceIds2.button1)
        closeButton = view.findViewById(ResourceIds2.button3)
        progressBar = view.findViewById(ResourceIds2.progressBar)
        // Play/pause and skip are hidden for the whole lifetime of the view.
        playPauseButton?.visibility = View.GONE
        skipButton?.visibility = View.GONE

        updateViews()
        return view
    }

    override fun onPause() {
        super.onPause()
        // The stored callback is given to unregisterCallback and then dropped, so onResume creates a fresh one.
        remoteListener?.let { listener ->
            CastSessionHelper.getRemoteMediaClient()?.unregisterCallback(listener)
        }
        remoteListener = null

        // The listener object is the same one added in onResume, so the removal matches.
        CastContext.getSharedInstance()?.getSessionManager()?.removeSessionManagerListener(sessionListener, Session::class.java)
    }

    override fun onResume() {
        super.onResume()
        // The views are refreshed first, then the callback and session listener are attached, so
        // the first paint does not wait for a callback.
        updateViews()
        attachRemoteListener()
        CastContext.getSharedInstance()?.getSessionManager()?.addSessionManagerListener(sessionListener, Session::class.java)
    }

    /**
     * Without a client the reference is cleared. A callback is created only when none is stored,
     * so repeated calls never pass a second one to registerCallback.
     */
    private fun attachRemoteListener() {
        // The client can be present now and absent later, so each call reads it again.
        val remoteMediaClient = CastSessionHelper.getRemoteMediaClient()
        if (remoteMediaClient == null) {
            remoteListener = null
            return
        }
        if (remoteListener == null) {
            val castListener = object : RemoteMediaClient.Callback() {

                override fun onMetadataUpdated() {
                    refreshViews(this@CastMiniControllerFragment)
                }

                override fun onAdBreakStatusUpdated() {
                    refreshViews(this@CastMiniControllerFragment)
                }

                override fun onStatusUpdated() {
                    refreshViews(this@CastMiniControllerFragment)
                }

                override fun onPreloadStatusUpdated() {
                    refreshViews(this@CastMiniControllerFragment)
                }
            }
            remoteMediaClient.registerCallback(castListener)
            remoteListener = castListener
        }
    }

    private fun refreshViews(fragment: CastMiniControllerFragment) = fragment.updateViews()

    private fun updateViews() {
        val remoteMediaClient = CastSessionHelper.getRemoteMediaClient()
        // isLiveStream is true only when an ad is playing. isLoading is true only when the client
        // reports a live stream. With no client, both are false.
        val isLiveStream = remoteMediaClient?.getMediaStatus()?.isPlayingAd() ?: false

        val isLoading = remoteMediaClient?.isLiveStream() ?: false
        remoteMediaClient?.let {
            // The subtitle text is set before the visibility branch, so hideIfEmpty below sees the
            // new value. Null metadata gives null text.
            subtitleView?.text = it.getMediaInfo()?.getMetadata()?.getString("com.google.android.gms.cast.metadata.SUBTITLE")
        }

        // Example: while an ad plays, title and subtitle are gone and status is shown. Otherwise
        // the title is shown, the subtitle only if it is not empty, and status is gone.
        if (isLiveStream) {
            titleView?.let { it.setGone() }
            subtitleView?.let { it.setGone() }
            statusView?.let { it.show() }
        } else {
            titleView?.let { it.show() }
            subtitleView?.let { it.hideIfEmpty() }
            statusView?.let { it.setGone() }
        }

        // When the client reports a live stream, the progress bar is gone. Otherwise it is shown,
        // including when there is no client.
        if (isLoading) {
            progressBar?.let { it.setGone() }
        } else {
            progressBar?.let { it.show() }
        }
    }

    /**
     * Listen to the cast session. If session starts, register our new cast listener.
     * If it stops, drop the reference to the cast listener.
     */
    private val sessionListener: CastSessionListener =
        object : CastSessionListener() {

            // Attaching first means the refresh that follows runs with the callback already
            // registered on the new session's client.
            override fun onSessionConnected(session: CastSession) {
                onSessionStarted(this@CastMiniControllerFragment)
                refreshViews(this@CastMiniControllerFragment)
            }

            override fun onSessionDisconnected(castSession: CastSession) {
                // Only the stored reference is cleared, so the next attach on a later session
                // creates and registers a new callback.
                setRemoteListener(this@CastMiniControllerFragment, null )
            }
        }

    /**
     * These are assigned in onCreateView and stay null if the layout lacks the id, so updateViews
     * uses safe calls.
     */
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var statusView: TextView? = null
    private var skipButton: ImageView? = null
    private var progressBar: ProgressBar? = null
    private var closeButton: ImageView? = null
    private var playPauseButton: ImageView? = null

    companion object {
        private val logger = LoggerFactory.getLogger(CastMiniControllerFragment::class.java)
        private fun onSessionStarted(fragment: CastMiniControllerFragment) =
            fragment.attachRemoteListener()


        private fun setRemoteListener(fragment: CastMiniControllerFragment, listener: RemoteMediaClient.Callback?){
            fragment.remoteListener = listener
        }
    }

    private var remoteListener: RemoteMediaClient.Callback? = null

}
