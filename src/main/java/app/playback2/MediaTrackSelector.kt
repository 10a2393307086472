/*
 * Keeps an ExoPlayer's audio, text and video track choices in line with what the current media
 * offers and what a caller or selection listener asks for. As an AnalyticsListener it rebuilds the
 * audio, text and video-quality lists on every tracks change, calls the dispatcher's onPrepared on
 * the first change, and then either applies a pending MultiLingualTrackSet or reports the current
 * picks to the listener. Every selection path copies the player's TrackSelectionParameters with
 * buildUpon, clears the overrides of one track type, adds overrides found by scanning
 * currentTracks, and sets the parameters again. attachPlayer must come first and resets all
 * per-player state; with no player attached, the audio and text setters only notify the selection
 * listener. View size and the smallest track size meet in updateVideoSize, which passes a size
 * range to the optional FormatRangeFilter.
 */
package app.playback2

import android.content.Context
import android.view.View
import app.playback.FormatRangeFilter
import app.tracks.BaseDao
import app.tracks.LanguageLabels
import app.tracks.MultiLingualTrack
import app.tracks.MultiLingualTrackSet
import app.tracks.TrackSelectorContract
import app.tracks.VideoQuality
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import video.VideoFormatChecks
import java.util.Locale

/**
 * trackVideoSize turns on view-size tracking, preferOriginalAudio routes text tracks through the
 * deduplicating addPreferredTrack, and useAdaptiveQuality makes each tracks change pick the
 * highest special video formats. Both listeners are optional and every call on them is
 * null-guarded.
 */
open class MediaTrackSelector(
    private val context: Context,
    private val dispatcher: MediaEventDispatcher,
    private val videoSizeListener: FormatRangeFilter?,
    private val trackVideoSize: Boolean,
    private val preferOriginalAudio: Boolean,
    private val useAdaptiveQuality: Boolean,
    private val selectionListener: TrackSelectorContract?
) : BaseDao, AnalyticsListener {
    /**
     * Null until attachPlayer is called; every method that changes track parameters checks it
     * first and does nothing to the player while it is null.
     */
    private var player: ExoPlayer? = null
    /**
     * Set from the special-format check at the end of each tracks change and reset by
     * attachPlayer.
     */
    private var hasPlayableVideo = false
    private var selectedAudioTrack: MultiLingualTrack? = null
    private var selectedTextTrack: MultiLingualTrack? = null
    /**
     * Guards applyPreferredAudio so the preferred audio languages are applied only on the first
     * video size change after each attachPlayer.
     */
    private var initialized = false
    /**
     * Smallest track size from the latest tracks change, or UNLIMITED until one is known;
     * updateVideoSizeFromView passes it back unchanged.
     */
    private var maxVideoSize = UNLIMITED
    /**
     * Last size read from the player view; stays EMPTY until updateVideoSizeFromView runs, and an
     * EMPTY target makes updateVideoSize lift the limit.
     */
    private var targetVideoSize = EMPTY
    /**
     * Ensures onPrepared is dispatched once per attached player; attachPlayer sets it back to
     * true.
     */
    private var firstUpdate = true
    /**
     * Sorted pixel qualities followed by AutoQuality. getQualityOptions returns this list itself,
     * so a caller's reference sees it cleared and refilled on the next tracks change.
     */
    private val qualityOptions: MutableList<VideoQuality> = ArrayList()
    private var videoPixelQuality: VideoQuality = VideoQuality.AutoQuality
    private val videoTrackIds: MutableList<Int> = ArrayList()
    private val audioTracks: MutableList<MultiLingualTrack> = ArrayList()
    private val textTracks: MutableList<MultiLingualTrack> = ArrayList()
    /**
     * Preferred audio languages handed to applyAudioOverrides after the first video size change.
     * findMatchingTrack compares their technicalName without regard to case, and matches them in
     * any group only if their index is -1.
     */
    private val freTrack: MultiLingualTrack = MultiLingualTrack("FRE", LanguageLabels.getLanguageLabel(context, "FRE"))
    private val fraTrack = MultiLingualTrack("FRA", LanguageLabels.getLanguageLabel(context, "FRA"))

    /**
     * Works out the size range for the FormatRangeFilter. Example: target (720, 400) with max
     * (1920, 1080) passes every check and 720 < 1920, so the range becomes (1920, 1080); target
     * (1280, 720) fails the 1080 check and the range becomes (Int.MAX_VALUE, Int.MAX_VALUE).
     */
    private fun updateVideoSize(newTarget: Pair<Int, Int>, newMax: Pair<Int, Int>) {
        var minimumScreenSize2: Pair<Int, Int>
        targetVideoSize = newTarget
        maxVideoSize = newMax
        // The target itself stays the range when it is not smaller than the max in either
        // dimension, e.g. target (1000, 1200) with max (800, 600).
        minimumScreenSize2 = newTarget
        // Targets above 1080 px, empty targets or an unknown maximum lift the size limit.
        if (newTarget.first > 0
            && newTarget.second > 0
            && newTarget.first <= 1080
            && newMax != UNLIMITED
        ) {
            if (newTarget.first < newMax.first
                || newTarget.second < newMax.second
            ) {
                minimumScreenSize2 = newMax
            }
        } else {
            // Both dimensions at Int.MAX_VALUE, so no track is excluded by size.
            minimumScreenSize2 = Pair((Int.MAX_VALUE),(Int.MAX_VALUE))
        }
        val videoSizeListener = videoSizeListener
        if (videoSizeListener != null) {
            // The filter is told only the resolved range, not the raw target or max.
            videoSizeListener.setRange(minimumScreenSize2)
        }
    }

    /**
     * Does nothing unless trackVideoSize is set. It passes the stored maxVideoSize, so only the
     * target changes here.
     */
    fun updateVideoSizeFromView(playerView: View) {
        if (trackVideoSize) {
            var width: Int = playerView.width
            var height = playerView.height
            // A view that is not laid out yet reports 0 for both sides; the parent's size is used
            // instead. A view with just one side at 0 keeps its own size.
            if (width <= 0 && height <= 0) {
                val currentView: View = playerView.getParent() as View
                width = currentView.width
                height = currentView.height
            }
            updateVideoSize(Pair(width, height), maxVideoSize)
        }
    }

    /**
     * Returns -1 when the last tracks change found no video entry passing the frame rate filter.
     */
    open fun getLowestVideoIndex(): Int {
        return findLowestIndex(videoTrackIds)
    }

    open fun asSelector(): BaseDao {
        return this
    }

    /**
     * May be a copy bound to a concrete index and group id, set by applyTextOverrides, or the
     * entry marked selected in the last tracks change.
     */
    override fun getSelectedTextTrack(): MultiLingualTrack? {
        return selectedTextTrack
    }

    override fun getSelectedAudioTrack(): MultiLingualTrack? {
        return selectedAudioTrack
    }

    /**
     * Built from the format the player is playing now, so it can differ from videoPixelQuality
     * while the player is adapting. Null with no player or no video format.
     */
    open fun getCurrentVideoQuality(): VideoQuality.PixelQuality? {
        val playerInstance = this.player
        if (playerInstance != null) {
            val videoFormat = playerInstance.videoFormat
            if (videoFormat != null) {
                return VideoQuality.PixelQuality(
                    videoFormat.id,
                    videoFormat.width,
                    videoFormat.height,
                    videoFormat.bitrate
                )
            }
        }
        return null
    }

    /**
     * Returns a copy, so callers cannot change the stored list; it is replaced as a whole on each
     * tracks change.
     */
    override fun getAudioTracks(): List<MultiLingualTrack> {
        return ArrayList(audioTracks)
    }

    open fun getQualityOptions(): List<VideoQuality> {
        return qualityOptions
    }

    open fun getVideoPixelQuality(): VideoQuality {
        return videoPixelQuality
    }

    /**
     * A null track is ignored fully, with no listener call and no override change. Through
     * findMatchingTrack, applyAudioOverrides stores the match bound to the index and group it was
     * found in as selectedAudioTrack.
     */
    override fun setAudioTrack(track: MultiLingualTrack?) {
        if (track != null) {
            selectionListener?.setAudioTrack(track)
            val playerInstance = this.player
            if (playerInstance != null) {
                val parametersBuilder: TrackSelectionParameters.Builder = playerInstance.trackSelectionParameters.buildUpon()
                applyAudioOverrides(playerInstance, parametersBuilder, track)
                playerInstance.setTrackSelectionParameters(parametersBuilder.build())
            }
        }
    }

    /**
     * Unlike setAudioTrack, null is passed on: it notifies the listener and, with a player, clears
     * every text override. The track is stored first and may then be replaced by a bound copy
     * inside applyTextOverrides.
     */
    override fun setTextTrack(track: MultiLingualTrack?) {
        selectionListener?.setVideoTrack(track)
        val playerInstance = this.player
        if (playerInstance != null) {
            this.selectedTextTrack = track
            val parametersBuilder: TrackSelectionParameters.Builder = playerInstance.trackSelectionParameters.buildUpon()
            applyTextOverrides(playerInstance, parametersBuilder, track)
            playerInstance.setTrackSelectionParameters(parametersBuilder.build())
        }
    }

    /**
     * Resets all per-player state, including for a null player, which detaches. The list from
     * getQualityOptions is cleared in place. videoTrackIds is kept until the next tracks change
     * refills it.
     */
    fun attachPlayer(playerInstance: ExoPlayer?) {
        player = playerInstance
        videoPixelQuality = VideoQuality.AutoQuality
        qualityOptions.clear()
        audioTracks.clear()
        textTracks.clear()
        hasPlayableVideo = false
        firstUpdate = true
        selectedAudioTrack = null
        selectedTextTrack = null
        initialized = false
        maxVideoSize = UNLIMITED
        targetVideoSize = EMPTY
    }

    /**
     * AutoQuality just clears the video overrides and leaves the choice to the player. Any other
     * quality restricts each video group to the entries whose PixelQuality equals it.
     */
    open fun setVideoPixelQuality(quality: VideoQuality) {
        val playerInstance = this.player
        if (playerInstance != null) {
            videoPixelQuality = quality
            val parametersBuilder: TrackSelectionParameters.Builder =
                playerInstance.trackSelectionParameters.buildUpon().clearOverridesOfType(C.TRACK_TYPE_VIDEO)
            if (quality != VideoQuality.AutoQuality) {
                val currentTracks: Tracks = playerInstance.currentTracks
                val mappedTracksInfo = currentTracks.groups
                // Scans the player's currentTracks, so the quality must come from the tracks now
                // loaded; a group with no matching entry still gets an override, with an empty
                // index list.
                for (mappedTracksInfo3 in mappedTracksInfo) {
                    if (mappedTracksInfo3.type == C.TRACK_TYPE_VIDEO) {
                        val trackGroup: TrackGroup = mappedTracksInfo3.mediaTrackGroup
                        val trackIndices: MutableList<Int> = ArrayList()
                        val trackGroupCount: Int = mappedTracksInfo3.length
                        for (i in 0..<trackGroupCount) {
                            val format: Format = trackGroup.getFormat(i)
                            val candidate: VideoQuality.PixelQuality =
                                VideoQuality.PixelQuality(
                                    format.id,
                                    format.width,
                                    format.height,
                                    format.bitrate
                                )
                            if (candidate == quality) {
                                val frameRate: Float = format.frameRate
                                // -1 is Format.NO_VALUE, an unknown frame rate, and is allowed.
                                // Rates of 1 fps or lower are skipped, e.g. 0.5 is dropped and 25
                                // is kept; collectVideoQualities uses the same test, so listed
                                // qualities can be selected.
                                if (frameRate > 1.0f || frameRate == -1.0f) {
                                    // Called once for each matching entry, so several equal
                                    // qualities report the bitrate more than once.
                                    dispatcher.onVideoBitrateSelected(format.bitrate)
                                    trackIndices.add(i)
                                }
                            }
                        }
                        parametersBuilder.addOverride(TrackSelectionOverride(trackGroup, trackIndices))
                    }
                }
            }
            playerInstance.setTrackSelectionParameters(parametersBuilder.build())
        }
    }

    /**
     * The size goes to the filter on every change. The first change after attach applies the
     * preferred audio, when currentTracks already holds the audio groups.
     */
    override fun onVideoSizeChanged(eventTime: AnalyticsListener.EventTime, videoSize: VideoSize) {
        super<AnalyticsListener>.onVideoSizeChanged(eventTime, videoSize)
        val videoSizeListener = videoSizeListener
        if (videoSizeListener != null) {
            videoSizeListener.onSizeChanged(videoSize.width, videoSize.height)
        }
        if (!initialized) {
            initialized = true
            applyPreferredAudio()
        }
    }

    // Only video groups get an override; its indices are added in rising bitrate.
    private fun selectHighestVideoFormat() {
        val playerInstance = this.player
        if (playerInstance != null) {
            // Other track types keep their overrides; only video overrides are rebuilt.
            val parametersBuilder: TrackSelectionParameters.Builder = playerInstance.trackSelectionParameters.buildUpon().clearOverridesOfType(C.TRACK_TYPE_VIDEO)
            // Shared across all video groups, so an entry is added only if its bitrate beats the
            // best seen so far. Example: special handled formats at 800k, 400k and 1200k in that
            // order add indices 0 and 2, and the dispatcher hears 800k and then 1200k.
            var selectedFormat: Format? = null
            for (group in playerInstance.currentTracks.groups) {
                val trackIndices: MutableList<Int> = ArrayList()
                if (group.type == C.TRACK_TYPE_VIDEO) {
                    val trackGroupCount: Int = group.length
                    for (i in 0..<trackGroupCount) {
                        // Entries the device cannot handle are never put in the override.
                        if (group.getTrackSupport(i) == C.FORMAT_HANDLED) {
                            val format: Format = group.mediaTrackGroup.getFormat(i)
                            if (VideoFormatChecks.isSpecialFormat(format)
                                && (selectedFormat == null || selectedFormat.bitrate < format.bitrate)
                            ) {
                                dispatcher.onVideoBitrateSelected(format.bitrate)
                                trackIndices.add(i)
                                selectedFormat = format
                            }
                        }
                    }
                    parametersBuilder.addOverride(TrackSelectionOverride(group.mediaTrackGroup, trackIndices))
                }
            }
            playerInstance.setTrackSelectionParameters(parametersBuilder.build())
        }
    }

    /**
     * Starts from the current parameters, so text and video overrides stay and only the audio
     * overrides are replaced.
     */
    private fun applyPreferredAudio() {
        val playerInstance = this.player
        if (playerInstance != null) {
            val parametersBuilder: TrackSelectionParameters.Builder = playerInstance.trackSelectionParameters.buildUpon()
            applyAudioOverrides(playerInstance, parametersBuilder, freTrack, fraTrack)
            playerInstance.setTrackSelectionParameters(parametersBuilder.build())
        }
    }

    /**
     * Replaces all audio overrides. Each audio entry matching any preferred track gets a one-index
     * override. Media3's addOverride replaces an earlier override for the same TrackGroup, so
     * within one group the last match wins, and selectedAudioTrack ends as the last match over all
     * groups.
     */
    private fun applyAudioOverrides(
        playerInstance: ExoPlayer,
        parametersBuilder: TrackSelectionParameters.Builder,
        vararg preferredTracks: MultiLingualTrack
    ) {
        parametersBuilder.clearOverridesOfType(C.TRACK_TYPE_AUDIO)
        val currentTracks: Tracks = playerInstance.currentTracks
        val mappedTracksInfo = currentTracks.groups
        for (mappedTracksInfo2 in mappedTracksInfo) {
            if (mappedTracksInfo2.type == C.TRACK_TYPE_AUDIO) {
                val trackGroupCount: Int = mappedTracksInfo2.mediaTrackGroup.length
                for (index in 0..<trackGroupCount) {
                    // Track support is not checked here, unlike createAudioTracks.
                    val technicalName: String? = mappedTracksInfo2.getTrackFormat(index).language
                    val groupIndex: String = mappedTracksInfo2.mediaTrackGroup.id
                    val match: MultiLingualTrack? = findMatchingTrack(
                        technicalName,
                        index,
                        groupIndex,
                        *preferredTracks
                    )
                    if (match != null) {
                        // Stored as the bound copy from findMatchingTrack, so later checks of its
                        // index in applyMultiLingualTrackSet see a concrete index.
                        selectedAudioTrack = match
                        parametersBuilder.addOverride(
                            TrackSelectionOverride(
                                mappedTracksInfo2.mediaTrackGroup,
                                listOf(index)
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns the first preferred track, in vararg order, whose language matches, copied with the
     * scanned index and group id. Example: a format language "fre" matches a preferred "FRE" after
     * both are upper-cased. A null language never matches.
     */
    private fun findMatchingTrack(
        technicalName: String?,
        index: Int,
        groupIndex: String,
        vararg preferredTracks: MultiLingualTrack
    ): MultiLingualTrack? {
        if (technicalName == null) {
            return null
        }
        // Locale.ROOT keeps the upper-casing the same whatever the device language is.
        val normalizedTechnicalName: String = technicalName.uppercase(Locale.ROOT)
        for (track in preferredTracks) {
            val trackName: String = track.technicalName.uppercase(Locale.ROOT)
            // An index of -1 matches the language in any group.
            if (normalizedTechnicalName == trackName
                && (track.index == -1 || (track.index == index && track.groupIndex == groupIndex))
            ) {
                return track.copy(
                    index = index,
                    groupIndex = groupIndex
                )
            }
        }
        return null
    }

    override fun getTextTracks(): List<MultiLingualTrack> {
        return ArrayList(textTracks)
    }

    /**
     * Builds fresh local lists from the reported tracks and swaps them into the fields only after
     * all groups are read. Selected audio and text change only when a group marks an entry as
     * selected; otherwise the earlier choice stays.
     */
    override fun onTracksChanged(eventTime: AnalyticsListener.EventTime, tracks: Tracks) {
        super<AnalyticsListener>.onTracksChanged(eventTime, tracks)
        val playerInstance = this.player
        if (playerInstance != null) {
            val audioTracks = ArrayList<MultiLingualTrack>()
            val textTracks = ArrayList<MultiLingualTrack>()
            val mappedTracksInfo = tracks.groups
            var hasVideoTrack = false
            var videoQualities: Triple<List<VideoQuality.PixelQuality>, List<Int>, Pair<Int, Int>>? = null
            for (mappedTracksInfo2 in mappedTracksInfo) {
                val trackType: Int = mappedTracksInfo2.type
                when (trackType) {
                    C.TRACK_TYPE_AUDIO -> {
                        val newAudio = createAudioTracks(context, mappedTracksInfo2, audioTracks)
                        if (newAudio != null) {
                            selectedAudioTrack = newAudio
                        }
                    }
                    C.TRACK_TYPE_TEXT -> {
                        val newText = createTracks(
                            context,
                            mappedTracksInfo2,
                            textTracks,
                            preferOriginalAudio
                        )
                        if (newText != null) {
                            selectedTextTrack = newText
                        }
                    }
                    C.TRACK_TYPE_VIDEO -> {
                        // Each video group overwrites the previous result, so only the last video
                        // group is kept.
                        videoQualities = collectVideoQualities(mappedTracksInfo2)
                        val currentHasSpecial = hasSpecialVideoFormat(mappedTracksInfo2)
                        // hasVideoTrack stays true once any video group has a format that
                        // isSpecialFormat accepts. A later group without one cannot clear it.
                        if (hasVideoTrack || currentHasSpecial) {
                            hasVideoTrack = true
                        }
                    }
                }
            }
                // These steps run once after all groups are read.
                // qualityOptions and videoTrackIds are cleared and refilled and hold
                // data from the last video group.
                if (useAdaptiveQuality && hasVideoTrack) {
                    // A missing video format gives -1, which counts as an unknown rate and lets
                    // the highest-format pick run.
                    val frameRate = playerInstance.videoFormat?.frameRate ?: -1.0f
                    if (frameRate == -1.0f || frameRate > 1.0f) {
                        // Reads the player's currentTracks rather than the tracks argument of this
                        // event.
                        selectHighestVideoFormat()
                    }
                }

                this.qualityOptions.clear()
                this.videoTrackIds.clear()
                if (videoQualities != null) {
                    val pixelQualities = videoQualities.first
                    val trackIndices = videoQualities.second
                    val resolvedMaxSize = videoQualities.third
                    this.qualityOptions.addAll(VideoQuality.sortQualities(pixelQualities))
                    this.qualityOptions.add(VideoQuality.AutoQuality)
                    this.videoTrackIds.addAll(trackIndices)
                    if (trackVideoSize) {
                        // Combines the stored view size with the smallest track size from this
                        // update.
                        updateVideoSize(targetVideoSize, resolvedMaxSize)
                    }
                }
                this.hasPlayableVideo = hasVideoTrack
                this.audioTracks.clear()
                this.audioTracks.addAll(audioTracks)
                this.textTracks.clear()
                this.textTracks.addAll(textTracks)
                if (firstUpdate) {
                    this.firstUpdate = false
                    this.dispatcher.onPrepared()
                }
            val selector = this.selectionListener
            if (selector != null) {
                // A pending selection from the listener takes priority; only when there is none
                // are the current picks reported back.
                val pendingSetting: MultiLingualTrackSet? = selector.createSelection()
                if (pendingSetting != null) {
                    applyMultiLingualTrackSet(pendingSetting)
                } else {
                    selector.updateTracks(
                        this.selectedAudioTrack,
                        this.selectedTextTrack
                    )
                }
            }
        }
    }

    /**
     * Removes overrides of every type but leaves the selected tracks and videoPixelQuality as they
     * were.
     */
    override fun clearOverrides() {
        val playerInstance = this.player
        if (playerInstance != null) {
            playerInstance.setTrackSelectionParameters(playerInstance.trackSelectionParameters.buildUpon().clearOverrides().build())
        }
    }

    /**
     * The listener is notified first, even with no player. A null subtitle track leaves text
     * overrides as they are, unlike setTextTrack. A different track is always applied, and the
     * same track is applied again only when the stored one has index -1.
     */
    open fun applyMultiLingualTrackSet(multiLingualTrackSet: MultiLingualTrackSet) {
        val pendingAudioTrack = multiLingualTrackSet.audioTrack
        if (pendingAudioTrack != null) {
            val audioTrack = pendingAudioTrack
            selectionListener?.setAudioTrack(audioTrack)
        }
        selectionListener?.setVideoTrack(multiLingualTrackSet.subtitleTrack)
        val playerInstance = this.player
        if (playerInstance != null) {
            val parametersBuilder: TrackSelectionParameters.Builder = playerInstance.trackSelectionParameters.buildUpon()
            if (multiLingualTrackSet.subtitleTrack == null || multiLingualTrackSet.subtitleTrack!!.isSameTrackAs(
                    this.selectedTextTrack
                )
            ) {
                // A track already selected is applied again only while it is not bound to an index.
                if (multiLingualTrackSet.subtitleTrack != null && multiLingualTrackSet.subtitleTrack!!.isSameTrackAs(
                        this.selectedTextTrack
                    )
                ) {
                    val selectedTextTrack = this.selectedTextTrack
                    if (selectedTextTrack != null && selectedTextTrack.index == -1) {
                        this.applyTextOverrides(
                            playerInstance,
                            parametersBuilder,
                            multiLingualTrackSet.subtitleTrack
                        )
                    }
                }
            } else {
                this.applyTextOverrides(
                    playerInstance,
                    parametersBuilder,
                    multiLingualTrackSet.subtitleTrack
                )
            }
            // Audio follows the same rules as text. A null audio track changes nothing.
            if (multiLingualTrackSet.audioTrack == null || multiLingualTrackSet.audioTrack!!.isSameTrackAs(
                    this.selectedAudioTrack
                )
            ) {
                if (multiLingualTrackSet.audioTrack != null && multiLingualTrackSet.audioTrack!!.isSameTrackAs(
                        this.selectedAudioTrack
                    )
                ) {
                    val selectedAudioTrack = this.selectedAudioTrack
                    // Nothing to apply for audio, but the text changes already in the builder are
                    // committed before returning.
                    if (selectedAudioTrack == null || selectedAudioTrack.index != -1) {
                        playerInstance.setTrackSelectionParameters(parametersBuilder.build())
                        return
                    }
                    this.applyAudioOverrides(
                        playerInstance,
                        parametersBuilder,
                        multiLingualTrackSet.audioTrack!!
                    )
                }
            } else if (multiLingualTrackSet.audioTrack != null) {
                this.applyAudioOverrides(
                    playerInstance,
                    parametersBuilder,
                    multiLingualTrackSet.audioTrack!!
                )
            }
            // Single commit for text and audio changes, so the player sees one parameter update.
            playerInstance.setTrackSelectionParameters(parametersBuilder.build())
        }
    }

    /**
     * Replaces all text overrides; a null track leaves no text override. Track support is not
     * checked. selectedTextTrack ends as the match from the last text group that had one.
     */
    private fun applyTextOverrides(
        playerInstance: ExoPlayer,
        parametersBuilder: TrackSelectionParameters.Builder,
        track: MultiLingualTrack?
    ) {
        parametersBuilder.clearOverridesOfType(C.TRACK_TYPE_TEXT)
        if (track != null) {
            val currentTracks = playerInstance.currentTracks
            val mappedTracksInfo = currentTracks.groups
            var targetIndex: MultiLingualTrack? = null
            for (mappedTracksInfo2 in mappedTracksInfo) {
                if (mappedTracksInfo2.type == C.TRACK_TYPE_TEXT) {
                    targetIndex = null
                    val trackGroupCount: Int = mappedTracksInfo2.mediaTrackGroup.length
                    for (index in 0..<trackGroupCount) {
                        val format: Format = mappedTracksInfo2.getTrackFormat(index)
                        val technicalName: String? = format.language
                        val groupIndex: String = mappedTracksInfo2.mediaTrackGroup.id
                        val match = findMatchingTrack(technicalName, index, groupIndex, track)
                        // The first match within each text group is kept. targetIndex is reset
                        // per group, so each group receives an override only for its own match.
                        if (match != null && targetIndex == null) {
                            targetIndex = match
                        }
                    }
                    if (targetIndex != null) {
                        selectedTextTrack = targetIndex
                        val trackIndices: MutableList<Int> = ArrayList()
                        // The match carries the index it was found at, so the override names
                        // exactly that entry.
                        trackIndices.add(targetIndex.index)
                        parametersBuilder.addOverride(
                            TrackSelectionOverride(
                                mappedTracksInfo2.mediaTrackGroup,
                                trackIndices
                            )
                        )
                    }
                }
            }
        }
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(
            MediaTrackSelector::class.java
        )
        /**
         * Its area, Int.MAX_VALUE × 1, is larger than any real track, so the first listed track
         * replaces it in collectVideoQualities; e.g. 1280×720 = 921600. updateVideoSize treats it
         * as an unknown max.
         */
        private val UNLIMITED: Pair<Int, Int> = Pair(Int.MAX_VALUE, 1)
        /**
         * Zero sides fail the positive-size check in updateVideoSize, so an EMPTY target lifts the
         * limit.
         */
        private val EMPTY: Pair<Int, Int> = Pair(0, 0)

        /**
         * Returns -1 for an empty list, since the loop never runs.
         */
        private fun findLowestIndex(indexes: List<Int>): Int {
            var lowest = -1
            for (candidate in indexes) {
                if (lowest < 0 || lowest > candidate) {
                    lowest = candidate
                }
            }
            return lowest
        }

        /**
         * Appends every handled entry with a language to the caller's list, with no deduplication,
         * and returns the last one the group marks as selected.
         */
        private fun createAudioTracks(
            context: Context,
            mappedTracksInfo: Tracks.Group,
            tracks: MutableList<MultiLingualTrack>
        ): MultiLingualTrack? {
            var track: MultiLingualTrack? = null
            val trackGroupCount: Int = mappedTracksInfo.mediaTrackGroup.length
            for (trackIndex in 0..<trackGroupCount) {
                // Only entries whose format is handled are listed. Formats with a null
                // language are skipped and never offered.
                if (mappedTracksInfo.getTrackSupport(trackIndex) == C.FORMAT_HANDLED) {
                    val format: Format = mappedTracksInfo.mediaTrackGroup.getFormat(trackIndex)
                    val technicalName: String? = format.language
                    if (technicalName != null) {
                        val multiLingualTrack: MultiLingualTrack = MultiLingualTrack(
                            technicalName, LanguageLabels.getLanguageLabel(
                                context,
                                technicalName
                            ), trackIndex, mappedTracksInfo.mediaTrackGroup.id
                        )
                        tracks.add(multiLingualTrack)
                        // The last entry with isTrackSelected(trackIndex) true becomes the returned selection.
                        // Null means none was selected.
                        if (mappedTracksInfo.isTrackSelected(trackIndex)) {
                            track = multiLingualTrack
                        }
                    }
                }
            }
            return track
        }

        /**
         * Keeps at most one "se" entry, and none once a flagged "fr" is present. A flagged "fr"
         * removes every "se" entry. Any other language keeps only its first entry. Example: se,
         * en, flagged fr, en gives [se], [se, en], [en, fr] and then [en, fr].
         */
        private fun addPreferredTrack(
            track: MultiLingualTrack,
            tracks: MutableList<MultiLingualTrack>
        ) {
            if (track.technicalName == "se") {
                val hasPreferredAlternative = tracks.any { existing ->
                    existing.technicalName == "se" || (existing.technicalName == "fr" && existing.hasEnhancedDialogIntelligibilityRoleFlag)
                }
                if (!hasPreferredAlternative) {
                    tracks.add(track)
                }
                return
            }
            if (track.technicalName == "fr" && track.hasEnhancedDialogIntelligibilityRoleFlag) {
                tracks.removeIf { existing -> isSwedishTrack(existing) }
                val hasPreferredAlternative = tracks.any { existing ->
                    existing.technicalName == "fr" && existing.hasEnhancedDialogIntelligibilityRoleFlag
                }
                if (!hasPreferredAlternative) {
                    tracks.add(track)
                }
                return
            }
            // A plain "fr" lands here, so an existing flagged "fr" with the same name blocks it.
            val alreadyPresent = tracks.any { existing ->
                existing.technicalName == track.technicalName
            }
            if (!alreadyPresent) {
                tracks.add(track)
            }
        }

        private fun isSwedishTrack(track: MultiLingualTrack): Boolean {
            return track.technicalName == "se"
        }

        private fun createTracks(
            context: Context,
            mappedTracksInfo: Tracks.Group,
            tracks: MutableList<MultiLingualTrack>,
            preferOriginalAudio: Boolean
        ): MultiLingualTrack? {
            // The returned selection is set even when addPreferredTrack left that entry out of the
            // list.
            var track: MultiLingualTrack? = null
            val trackGroupCount: Int = mappedTracksInfo.mediaTrackGroup.length
            for (trackIndex in 0..<trackGroupCount) {
                val trackType: Int = mappedTracksInfo.getTrackSupport(trackIndex)
                if (trackType == C.FORMAT_HANDLED) {
                    val format: Format = mappedTracksInfo.mediaTrackGroup.getFormat(trackIndex)
                    val technicalName: String? = format.language
                    if (technicalName != null) {
                        // Feeds both the label lookup and the track, so descriptive entries can
                        // get a different label.
                        val descriptive = isDescriptive(format)
                        val multiLingualTrack: MultiLingualTrack = MultiLingualTrack(
                            technicalName, LanguageLabels.getLanguageLabel(
                                context,
                                technicalName,
                                descriptive
                            ), trackIndex, mappedTracksInfo.mediaTrackGroup.id, descriptive
                        )
                        if (preferOriginalAudio) {
                            addPreferredTrack(multiLingualTrack, tracks)
                        } else {
                            tracks.add(multiLingualTrack)
                        }
                        if (mappedTracksInfo.isTrackSelected(trackIndex)) {
                            track = multiLingualTrack
                        }
                    }
                }
            }
            return track
        }

        /**
         * Lists the qualities and bitrates of handled entries that pass the frame rate filter. The
         * third value is the entry with the smallest width × height: 1920×1080, 1280×720 and
         * 640×360 give (640, 360). It stays UNLIMITED when no entry qualifies.
         */
        private fun collectVideoQualities(
            mappedTracksInfo: Tracks.Group
        ): Triple<List<VideoQuality.PixelQuality>, List<Int>, Pair<Int, Int>> {
            val seen: MutableList<VideoQuality.PixelQuality> = ArrayList()
            val indices: MutableList<Int> = ArrayList()
            var maxSize: Pair<Int, Int> = UNLIMITED
            val trackGroupCount = mappedTracksInfo.mediaTrackGroup.length
            for (trackIndex in 0..<trackGroupCount) {
                val trackType = mappedTracksInfo.getTrackSupport(trackIndex)
                if (trackType == C.FORMAT_HANDLED) {
                    val format = mappedTracksInfo.mediaTrackGroup.getFormat(trackIndex)
                    val quality = VideoQuality.PixelQuality(
                        format.id, format.width, format.height, format.bitrate
                    )
                    val frameRate = format.frameRate
                    if (frameRate > 1.0f || frameRate == -1.0f) {
                        // indices collects format.bitrate values, not positions in the group.
                        // getLowestVideoIndex therefore returns the smallest bitrate.
                        indices.add(format.bitrate)
                        seen.add(quality)
                        if (format.width * format.height < maxSize.first * maxSize.second) {
                            maxSize = Pair(format.width, format.height)
                        }
                    }
                }
            }
            return Triple(seen, indices, maxSize)
        }

        /**
         * True at the first handled entry that isSpecialFormat accepts; false for an empty group
         * or one with no such entry.
         */
        private fun hasSpecialVideoFormat(mappedTracksInfo: Tracks.Group): Boolean {
            val trackGroupCount: Int = mappedTracksInfo.mediaTrackGroup.length
            for (trackIndex in 0..<trackGroupCount) {
                if (mappedTracksInfo.getTrackSupport(trackIndex) == C.FORMAT_HANDLED) {
                    val format: Format = mappedTracksInfo.mediaTrackGroup.getFormat(trackIndex)
                    if (VideoFormatChecks.isSpecialFormat(format)) {
                        return true
                    }
                }
            }
            return false
        }

        // 0x800 is the enhanced dialog intelligibility role flag.
        private fun isDescriptive(format: Format): Boolean {
            var descriptive = false
            // Any other bits in format.roleFlags are ignored.
            if ((format.roleFlags and 0x800) != 0) {
                descriptive = true
            }
            // createTracks uses the result for the label lookup and stores it on the
            // MultiLingualTrack.
            return descriptive
        }
    }
}
