/*
 * Shows the expanded Cast controller screen and also serves as the PageDataSource for the track
 * controls and the track dialog. onCreate looks up the views and binds two custom controls to
 * button slots. onResume refreshes the title and the button states, then registers one shared
 * status callback, which onPause unregisters. Each callback refreshes the controls, and a metadata
 * update also refreshes the title. Track data is read fresh from the remote client's MediaInfo on
 * every call and split into text and non-text lists. Selecting a track swaps it into the active
 * track id array sent back to the device.
 */
package com.beltenia.rmcbfmplay.cast

import app.media.AnalyticsLogger
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.cast.framework.media.widget.CastSeekBar
import com.beltenia.rmcbfmplay.cast.helper.CastSessionHelper
import controls.RandomChecks
import controls.TrackListControl
import app.detail.TrackItem
import dialog.TrackSelectionDialog
import listener.PageDataSource
import logging.LoggerFactory
import app.res.ExtendedResIds
import app.res.ResourceIds2
import app.res.SecondaryResIds

/**
 * The expanded controller activity for Cast.
 * <p>
 * Offers track selection and enables its controls depending on the
 * state of the media playback.
 */
class CastExpandedControllerActivity : ExpandedControllerActivity(), PageDataSource {
    /**
     * All the view fields are set in onCreate and stay null if the layout has no view with the
     * matching id, so every use goes through a safe call.
     */
    private var bufferingView: TextView? = null
    private var liveIndicator: View? = null
    private var nextButton: ImageButton? = null
    private var forwardButton: ImageButton? = null
    private var previousButton: ImageButton? = null
    private var subtitleButton: ImageButton? = null
    private var seekBar: CastSeekBar? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleView = findViewById(ResourceIds2.titleText)
        subtitleView = findViewById(ResourceIds2.subtitleText)
        subtitleButton = findViewById(ResourceIds2.button0)
        previousButton = findViewById(ResourceIds2.button1)
        forwardButton = findViewById(ResourceIds2.button2)
        nextButton = findViewById(ResourceIds2.button3)
        seekBar = findViewById(ResourceIds2.seekBar)
        liveIndicator = findViewById(ResourceIds2.liveIndicator)
        bufferingView = findViewById(ResourceIds2.bufferingText)

        // The clicked view is passed on, but the dialog is opened without it.
        subtitleButton?.setOnClickListener { view ->
            showTrackDialog(
                view
            )
        }

        // Slot 1 gets a RandomChecks controller and slot 2 a TrackListControl. Both receive this
        // activity, so they read the tracks through getCurrent, getNext, getItems and getHistory
        // below.
        val prevView = getButtonImageViewAt(1)
        val prevControl = RandomChecks(prevView, this)
        getUIMediaController().bindViewToUIController(prevView, prevControl)

        val nextView = getButtonImageViewAt(2)
        val nextControl = TrackListControl(nextView, this)
        getUIMediaController().bindViewToUIController(nextView, nextControl)

        // The toolbar stays, but its own title and subtitle text is drawn transparent, so only
        // titleView and subtitleView show text.
        val toolbar = findViewById<Toolbar?>(ResourceIds2.toolbar)
        toolbar?.setTitleTextColor(Color.TRANSPARENT)
        toolbar?.setSubtitleTextColor(Color.TRANSPARENT)
    }

    /**
     * One instance is kept for the activity's lifetime because unregisterCallback in onPause must
     * receive the same object that onResume registered.
     */
    private val mediaStatusListener: MediaStatusListener = MediaStatusListener()

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // No-op: the focus change is not forwarded to super.
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(SecondaryResIds.castExpandedMenu, menu)
        CastButtonFactory.setUpMediaRouteButton(
            this, menu, ResourceIds2.mediaRouteMenuItem
        )
        return true
    }

    override fun onPause() {
        super.onPause()
        // If no client exists at pause, nothing is unregistered.
        val mediaClient = remoteMediaClient ?: return

        mediaClient.unregisterCallback(mediaStatusListener)
    }

    override fun onResume() {
        super.onResume()
        // The views are refreshed before the callback is registered, so the screen is current even
        // if no status update arrives.
        refreshMetadata(this)
        refreshControls(this)
        val mediaClient = remoteMediaClient ?: return
        mediaClient.registerCallback(mediaStatusListener)
    }

    private fun refreshMetadata(activity: CastExpandedControllerActivity) {
        activity.updateTitleText()
    }

    private fun refreshControls(activity: CastExpandedControllerActivity) {
        activity.updateButtonStates()
    }

    /**
     * Updates the state of the image buttons depending on the remoteMediaClient
     * state.
     */
    private fun updateButtonStates() {
        // isLive is true only when the media status reports an ad playing. hasMedia is true only
        // when a client exists and reports a live stream.
        var isLive = false
        val remoteMediaClient = remoteMediaClient
        if (remoteMediaClient != null) {
            isLive = remoteMediaClient.getMediaStatus()?.isPlayingAd() ?: false
        }
        val hasMedia = remoteMediaClient != null && remoteMediaClient.isLiveStream()
        // Example: hasMedia true and isLive false hide the seek bar and the buffering text, show
        // the live indicator, and disable previous and next. With no client, the seek bar and
        // buffering text are visible, the live indicator is invisible, and the subtitle button is
        // disabled.
        val invisibleOrGone = if (hasMedia && !isLive) View.INVISIBLE else View.VISIBLE
        seekBar?.visibility = invisibleOrGone
        // This gives INVISIBLE when hasMedia is true and VISIBLE otherwise.
        bufferingView?.visibility = hasMedia.let { View.INVISIBLE.takeIf { _ -> it } ?: View.VISIBLE }
        liveIndicator?.visibility = if (hasMedia) View.VISIBLE else View.INVISIBLE
        subtitleButton?.isEnabled = !isLive && hasTextTracks()
        previousButton?.isEnabled = !isLive && !hasMedia
        nextButton?.isEnabled = !isLive && !hasMedia
    }

    private fun updateTitleText() {
        var title = ""
        var subtitle = ""

        // The metadata comes through CastContext's current session rather than CastSessionHelper.
        // If any link in the chain is null, both texts stay empty. The keys are the Cast
        // MediaMetadata title and subtitle keys.
        CastContext.getSharedInstance()?.getSessionManager()?.getCurrentCastSession()?.getRemoteMediaClient()?.getMediaInfo()?.getMetadata()?.also {
            title = it.getString("com.google.android.gms.cast.metadata.TITLE") ?: ""
            subtitle = it.getString("com.google.android.gms.cast.metadata.SUBTITLE") ?: ""
        }

        titleView?.text = title
        subtitleView?.text = subtitle
    }

    companion object {
        private val logger = LoggerFactory.getLogger(CastExpandedControllerActivity::class.java)

        private fun isTextTrack(track: MediaTrack): Boolean {
            return track.getType() == MediaTrack.TYPE_TEXT
        }
    }

    /**
     * current is the active audio track, or null when none is active. next is the active text
     * track, or else the first text track; null with no text tracks.
     */
    override fun getCurrent(): TrackItem? = selectTrack(getAudioTracks(), false)
    override fun getNext(): TrackItem? = selectTrack(getTextTracks(), true)

    /**
     * Returns the text tracks, or an empty list when there is no media info or track list.
     */
    override fun getItems(): List<TrackItem> {
            val tracks = getTextTracks() ?: return emptyList()
            return tracks.map { TrackItem.PlayerMediaTrack(it) }
        }

    /**
     * Returns the non-text tracks, with the same empty-list fallback.
     */
    override fun getHistory(): List<TrackItem> {
           val tracks = getAudioTracks() ?: return emptyList()
            return tracks.map { TrackItem.PlayerMediaTrack(it) }
        }

    /**
     * Makes the chosen non-text track the active one. If the item matches no track, the current
     * non-text track is only deactivated.
     */
    override fun addItem(item: TrackItem?) {
        AnalyticsLogger.logUserAction(baseContext.getString(ExtendedResIds.audioTrackEvent), item?.getLabel())
        val tracks = getAudioTracks()
        val track = findTrack(tracks, item)
        updateActiveTracks(track, tracks, remoteMediaClient?.getMediaStatus()?.getActiveTrackIds())
    }

    /**
     * Does the same with the text tracks, so removing an item actually switches the active
     * subtitle track.
     */
    override fun removeItem(item: TrackItem?) {
        AnalyticsLogger.logUserAction(baseContext.getString(ExtendedResIds.textTrackEvent), item?.getLabel())
        val tracks = getTextTracks()
        val track = findTrack(tracks, item)
        updateActiveTracks(track, tracks, remoteMediaClient?.getMediaStatus()?.getActiveTrackIds())
    }

    /**
     * Only PlayerMediaTrack items can match, compared by their mediaTrack with equality. Any other
     * item type or null gives null.
     */
    private fun findTrack(tracks: List<MediaTrack>?, trackToFind: TrackItem?): MediaTrack? {
        return tracks?.find { track ->
            trackToFind is TrackItem.PlayerMediaTrack && trackToFind.mediaTrack == track
        }
    }

    private fun selectTrack(trackList: List<MediaTrack>?, isFirstMediaNeeded: Boolean): TrackItem? {
        if (null == trackList) {
            return null
        }
        // With isFirstMediaNeeded, an empty list still gives null because firstOrNull returns
        // null.
        val activeTrackIds = remoteMediaClient?.getMediaStatus()?.getActiveTrackIds()
        var activeTrack: TrackItem? = findTrackById(trackList, activeTrackIds)?.let {
            TrackItem.PlayerMediaTrack(
                it
            )
        }
        if (null == activeTrack) {
            if (isFirstMediaNeeded) {
                activeTrack = trackList.firstOrNull()?.let { TrackItem.PlayerMediaTrack(it) }
            }
        }

        return activeTrack
    }

    private fun isNonTextTrack(track: MediaTrack): Boolean {
        return track.getType() != MediaTrack.TYPE_TEXT
    }

    // Returns the id of the first track of the list that is currently active.
    private fun findActiveTrackId(
        activeTrackIds: LongArray?,
        mediaTracks: List<MediaTrack>?
    ): Long? {
        // The search follows the order of mediaTracks, so the first listed track that is active
        // wins.
        if (null == activeTrackIds || mediaTracks == null) {
            return null
        }
        for (track in mediaTracks) {
            if (activeTrackIds.contains(track.getId())) {
                return track.getId()
            }
        }
        return null
    }

    /**
     * Unlike findActiveTrackId, this follows the order of the active ids. Example: with active ids
     * [7, 3] and tracks 3 and 7, it returns track 7.
     */
    private fun findTrackById(textTracks: List<MediaTrack>, activeTrackIds: LongArray?): MediaTrack? {
        activeTrackIds?.forEach { id ->
            textTracks.find { id == it.getId() }?.let {
                return it
            }
        }
        return null
    }

    /**
     * The tracks are copied into a new ArrayList before removeIf, so the list held by MediaInfo is
     * not modified.
     */
    private fun getTextTracks(): MutableList<MediaTrack>? {
        val mediaInfo = remoteMediaClient?.getMediaInfo() ?: return null
        val tracks = mediaInfo.getMediaTracks() ?: return null
        val filteredTracks: MutableList<MediaTrack> = ArrayList(tracks)
        filteredTracks.removeIf(::isNonTextTrack)
        return filteredTracks
    }

    private fun getAudioTracks(): MutableList<MediaTrack>? {
        val mediaInfo = remoteMediaClient?.getMediaInfo() ?: return null
        val tracks = mediaInfo.getMediaTracks() ?: return null

        val filteredTracks: MutableList<MediaTrack> = ArrayList(tracks)
        val isTextTrack = Companion::isTextTrack
        filteredTracks.removeIf(isTextTrack)

        return filteredTracks
    }

    /**
     * This is read through CastSessionHelper on every access and is not cached here.
     */
    private val remoteMediaClient: RemoteMediaClient?
        get() = CastSessionHelper.getRemoteMediaClient()

    private fun hasTextTracks(): Boolean {
        val mediaInfo = remoteMediaClient?.getMediaInfo() ?: return false
        val tracks = mediaInfo.getMediaTracks()
        return tracks != null && tracks.size >= 1
    }

    private fun showTrackDialog(it: View) {
        val fragment = TrackSelectionDialog()
        fragment.show(supportFragmentManager, null)
    }

    /**
     * onMetadataUpdated refreshes both metadata and controls. The other callbacks refresh only the controls.
     */
    private inner class MediaStatusListener : RemoteMediaClient.Callback() {

        override fun onMetadataUpdated() {
            refreshMetadata(this@CastExpandedControllerActivity)
            refreshControls(this@CastExpandedControllerActivity)
        }

        override fun onAdBreakStatusUpdated() {
            refreshControls(this@CastExpandedControllerActivity)
        }

        override fun onStatusUpdated() {
            refreshControls(this@CastExpandedControllerActivity)
        }

        override fun onPreloadStatusUpdated() {
            refreshControls(this@CastExpandedControllerActivity)
        }
    }

    // Replaces the active track of the given list with addTrack, keeping the other active tracks.
    private fun updateActiveTracks(
        addTrack: MediaTrack?,
        tracks: List<MediaTrack>?,
        activeTrackIds: LongArray?
    ) {
        // Example: active ids [1, 5] and non-text tracks 1 and 2. Adding track 2 gives
        // presentTrackId 1, enableTracks [5], and then [5, 2]. If addTrack is null, the result is
        // just [5].
        val presentTrackId = findActiveTrackId(activeTrackIds, tracks)
        val newActiveTracks = activeTrackIds?.toList() ?: emptyList()

        val enableTracks: MutableList<Long> = ArrayList()
        for (existing in newActiveTracks) {
            if (presentTrackId == null || existing != presentTrackId) {
                enableTracks.add(existing)
            }
        }

        if (addTrack != null) {
            enableTracks.add(addTrack.getId())
        }

        // setActiveMediaTracks takes a LongArray, so the boxed list is copied into one in the same
        // order.
        val newActiveTrackList = LongArray(enableTracks.size)
        enableTracks.forEachIndexed { indexList, selId ->
            newActiveTrackList[indexList] = selId
        }
        // Nothing is sent if there is no client. The pending result is handed to
        // MediaResultReleaser.
        remoteMediaClient?.setActiveMediaTracks(newActiveTrackList)?.setResultCallback(MediaResultReleaser)
    }


}
