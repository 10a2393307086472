/*
 * Backs the player settings screen by passing reads and writes between the UI and two injected
 * objects. Audio and text track lists and selections go through the player's
 * getVideoQualityLevel() object, video quality goes through the player itself, and Int-keyed
 * boolean settings go through SettingsProvider. The two MutableLiveData fields hold UI state: each
 * getter loads the player's current value into its field before returning it. setVideoPixelQuality
 * updates the player first and then the selected-quality field.
 */
package com.beltenia.rmcbfmplay.app.player.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import app.data.SettingsProvider
import app.playback2.ExoMediaPlayer
import app.detail.TrackItem
import app.tracks.MultiLingualTrack
import app.tracks.VideoQuality
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication

class PlayerSettingsViewModel(private val settingsProvider: SettingsProvider, private val exoMediaPlayerImpl: ExoMediaPlayer) : ViewModel() {

    companion object {

        private val LOG = org.slf4j.LoggerFactory.getLogger(PlayerSettingsViewModel::class.java)

        private val FACTORY: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                // checkNotNull throws IllegalStateException when the extras carry no application,
                // and the cast fails if the application is not RmcBfmPlayApplication; the result
                // is cast to T unchecked whatever modelClass asked for.
                val application = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]) as RmcBfmPlayApplication
                return application.getAppComponent().run { PlayerSettingsViewModel(settingsProvider, getExoMediaPlayer()) } as T
            }
        }

        fun getFactory(): ViewModelProvider.Factory {
            return FACTORY
        }

    }

    private val pixelQualities = MutableLiveData<PlayerVideoPixelQualities>()

    private val selectedPixelQuality = MutableLiveData<VideoQuality>()

    private fun findSelectedAudioTrack(trackItem: TrackItem?): MultiLingualTrack? {
        // A null item skips the lookup and yields null; otherwise the item is matched against the
        // audio tracks the player lists at the moment of the call.
        return trackItem?.let { findMatchingTrack(trackItem, this.exoMediaPlayerImpl.getVideoQualityLevel().getAudioTracks()) }
    }

    private fun findSelectedSubtitleTrack(trackItem: TrackItem?): MultiLingualTrack? {
        return trackItem?.let { findMatchingTrack(trackItem, this.exoMediaPlayerImpl.getVideoQualityLevel().getTextTracks()) }
    }

    /**
     * Only a PlayerMultiLingualTrack can match, by equality with an entry in tracks; any other
     * TrackItem yields null.
     */
    private fun findMatchingTrack(trackItem: TrackItem, tracks: List<MultiLingualTrack>): MultiLingualTrack? {
        for (track in tracks) {
            if (trackItem is TrackItem.PlayerMultiLingualTrack && trackItem.multiLingualTrack == track) {
                return track
            }
        }
        return null
    }

    fun getAudioTracks(): List<MultiLingualTrack> {
        return exoMediaPlayerImpl.getVideoQualityLevel().getAudioTracks()
    }

    fun getSelectedTrack(): MultiLingualTrack? {
        return exoMediaPlayerImpl.getVideoQualityLevel().getSelectedAudioTrack()
    }

    /**
     * Returns the selected text track, while getSelectedTrack returns the selected audio track.
     */
    fun getDefaultTrack(): MultiLingualTrack? {
        return exoMediaPlayerImpl.getVideoQualityLevel().getSelectedTextTrack()
    }

    fun getPixelQualitiesLiveData(): LiveData<VideoQuality> {
        // Every call pushes the player's current quality, so observers are notified on each call;
        // setValue must run on the main thread.
        this.selectedPixelQuality.setValue(exoMediaPlayerImpl.videoQuality)
        return this.selectedPixelQuality
    }

    fun getSubtitleTracks(): List<MultiLingualTrack> {
        // toMutableList returns a new list, so callers can change it without touching the player's
        // list.
        return exoMediaPlayerImpl.getVideoQualityLevel().getTextTracks().toMutableList()
    }

    fun getSettingLiveData(setting: Int): LiveData<Boolean?> {
        return settingsProvider.getSettingLiveData(setting)
    }

    fun getPlayerVideoPixelQualities(): LiveData<PlayerVideoPixelQualities> {
        // videoFormat is null when the current quality is not a PixelQuality; the track list is
        // copied with toList.
        this.pixelQualities.setValue(PlayerVideoPixelQualities(exoMediaPlayerImpl.trackList.toList(), exoMediaPlayerImpl.videoQuality as? VideoQuality.PixelQuality))
        return this.pixelQualities
    }

    fun setAudioTrack(track: MultiLingualTrack) {
        exoMediaPlayerImpl.getVideoQualityLevel().setAudioTrack(track)
    }

    fun selectAudioOption(selected: TrackItem?) {
        // When no listed audio track matches, the current audio track is left unchanged.
        findSelectedAudioTrack(selected)?.let {
            setAudioTrack(it)
        }
    }

    fun setSubtitleTrack(track: MultiLingualTrack?) {
        exoMediaPlayerImpl.getVideoQualityLevel().setTextTrack(track)
    }

    fun selectSubtitleOption(selected: TrackItem?) {
        // Unlike audio, an unmatched or null selection is passed on as null to setTextTrack.
        setSubtitleTrack(findSelectedSubtitleTrack(selected))
    }

    fun setVideoPixelQuality(videoPixelQuality: VideoQuality) {
        exoMediaPlayerImpl.setVideoQuality(videoPixelQuality)
        selectedPixelQuality.value = videoPixelQuality
    }

    fun setSettingEnabled(setting: Int, enabled: Boolean) {
        settingsProvider.setSetting(setting, enabled)
    }

    data class PlayerVideoPixelQualities(val videoPixelQualities: List<VideoQuality>, val videoFormat: VideoQuality.PixelQuality?)

}
