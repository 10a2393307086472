package app.playback2

import android.content.Context
import android.view.View
import app.playback.FormatRangeFilter
import app.tracks.BaseDao
import app.tracks.LanguageLabels
import app.tracks.MultiLingualTrack
import app.tracks.MultiLingualTrackSet
import app.tracks.SelectionListener
import app.tracks.VideoQuality
import c4.n0_2
import c4.o0_2
import c4.p0_2
import c4.q0_2
import c4.u0_2
import c4.w_2
import e20.c_2
import e20.e_2
import l4.v_2
import m4.b_2
import video.VideoFormatChecks
import java.util.Locale

open class MediaTrackSelector(
    private val context: Context,
    private val dispatcher: MediaEventDispatcher,
    private val videoSizeListener: FormatRangeFilter?,
    private val trackVideoSize: Boolean,
    private val preferOriginalAudio: Boolean,
    private val useAdaptiveQuality: Boolean,
    private val selectionListener: SelectionListener?
) : BaseDao, b_2 {
    private var player: v_2? = null
    private var hasPlayableVideo = false
    private var selectedAudioTrack: MultiLingualTrack? = null
    private var selectedTextTrack: MultiLingualTrack? = null
    private var initialized = false
    private var maxVideoSize = UNLIMITED
    private var targetVideoSize = EMPTY
    private var firstUpdate = true
    private val qualityOptions: MutableList<VideoQuality> = ArrayList()
    private var videoPixelQuality: VideoQuality = VideoQuality.AutoQuality
    private val videoTrackIds: MutableList<Int> = ArrayList()
    private val audioTracks: MutableList<MultiLingualTrack> = ArrayList()
    private val textTracks: MutableList<MultiLingualTrack> = ArrayList()
    private val freTrack: MultiLingualTrack = MultiLingualTrack("FRE", LanguageLabels.getLabel(context, "FRE"))
    private val fraTrack = MultiLingualTrack("FRA", LanguageLabels.getLabel(context, "FRA"))

    /**
     * newTarget is stored even when it does not change the range sent to the listener. Example:
     * target (720, 1280) with max (1920, 1080) passes the checks; 720 < 1920, so the range is
     * (1920, 1080). Target (1920, 1080) exceeds 1080 and gives (Int.MAX_VALUE, Int.MAX_VALUE).
     */
    private fun updateVideoSize(newTarget: Pair<Int, Int>, newMax: Pair<Int, Int>) {
        var minimumScreenSize2: Pair<Int, Int>
        targetVideoSize = newTarget
        maxVideoSize = newMax
        minimumScreenSize2 = newTarget
        // Targets above 1080 px, empty targets or an unknown maximum lift the size limit.
        if (newTarget.first > 0
            && newTarget.second > 0
            && newTarget.first <= 1080
            && newMax != UNLIMITED
        ) {
            // When the target already covers the max in both dimensions, the target itself is used
            // as the range.
            if (newTarget.first < newMax.first
                || newTarget.second < newMax.second
            ) {
                minimumScreenSize2 = newMax
            }
        } else {
            minimumScreenSize2 = Pair((Int.MAX_VALUE),(Int.MAX_VALUE))
        }
        val videoSizeListener = videoSizeListener
        if (videoSizeListener != null) {
            videoSizeListener.setRange(minimumScreenSize2)
        }
    }

    fun updateVideoSizeFromView(playerView: View) {
        if (trackVideoSize) {
            var width: Int = playerView.width
            var height = playerView.height
            // The parent is used only when both sides are non-positive. For example, a view not
            // yet laid out has a width and height of 0.
            if (width <= 0 && height <= 0) {
                val currentView: View = playerView.getParent() as View
                width = currentView.width
                height = currentView.height
            }
            // maxVideoSize is passed back unchanged, so only the target moves here.
            updateVideoSize(Pair(width, height), maxVideoSize)
        }
    }

    open fun getLowestVideoIndex(): Int {
        return findLowestIndex(videoTrackIds)
    }

    open fun asSelector(): BaseDao {
        return this
    }

    override fun getSelectedTextTrack(): MultiLingualTrack? {
        return selectedTextTrack
    }

    override fun getSelectedAudioTrack(): MultiLingualTrack? {
        return selectedAudioTrack
    }

    open fun getCurrentVideoQuality(): VideoQuality.PixelQuality? {
        val playerInstance = this.player
        if (playerInstance != null) {
            val videoFormat = playerInstance.c()
            if (videoFormat != null) {
                return VideoQuality.PixelQuality(
                    videoFormat.a,
                    videoFormat.r,
                    videoFormat.s,
                    videoFormat.i
                )
            }
        }
        return null
    }

    override fun getAudioTracks(): List<MultiLingualTrack> {
        return ArrayList(audioTracks)
    }

    open fun getQualityOptions(): List<VideoQuality> {
        // This returns the internal list, not a copy, so callers see it being cleared and refilled
        // on each tracks update. Audio and text getters return copies instead.
        return qualityOptions
    }

    open fun getVideoPixelQuality(): VideoQuality {
        return videoPixelQuality
    }

    /**
     * A null track is ignored, so this method never clears audio selection. selectedAudioTrack is
     * updated inside applyAudioOverrides only when a matching format is found.
     */
    override fun setAudioTrack(track: MultiLingualTrack?) {
        if (track != null) {
            selectionListener?.onAudioTrackSelected(track)
            val playerInstance = this.player
            if (playerInstance != null) {
                val parametersBuilder: p0_2.c_2 = playerInstance.L().a()
                applyAudioOverrides(playerInstance, parametersBuilder, track)
                playerInstance.f0(parametersBuilder.D())
            }
        }
    }

    /**
     * A null track clears text overrides without adding a new one. The listener is notified even
     * when no player is attached, but selectedTextTrack changes only with a player.
     */
    override fun setTextTrack(track: MultiLingualTrack?) {
        selectionListener?.onTextTrackSelected(track)
        val playerInstance = this.player
        if (playerInstance != null) {
            this.selectedTextTrack = track
            val parametersBuilder: p0_2.c_2 = playerInstance.L().a()
            applyTextOverrides(playerInstance, parametersBuilder, track)
            playerInstance.f0(parametersBuilder.D())
        }
    }

    /**
     * This resets all per-player state. The next tracks callback fires onPrepared2 again, and the
     * next video size callback reapplies preferred audio.
     */
    fun attachPlayer(playerInstance: v_2?) {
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

    open fun setVideoPixelQuality(quality: VideoQuality) {
        val playerInstance = this.player
        if (playerInstance != null) {
            videoPixelQuality = quality
            val parametersBuilder: p0_2.c_2 =
                playerInstance.L().a().F(2)
            if (quality != VideoQuality.AutoQuality) {
                val currentTracks: q0_2 = playerInstance.E()
                val mappedTracksInfo = currentTracks.a()
                for (mappedTracksInfo3 in mappedTracksInfo) {
                    if (mappedTracksInfo3.d() == 2) {
                        val trackGroup: n0_2 = mappedTracksInfo3.a()
                        val trackIndices: MutableList<Int> = ArrayList()
                        val trackGroupCount: Int = mappedTracksInfo3.a
                        for (i in 0..<trackGroupCount) {
                            val format: w_2 = trackGroup.a(i)
                            val candidate: VideoQuality.PixelQuality =
                                VideoQuality.PixelQuality(
                                    format.a,
                                    format.r,
                                    format.s,
                                    format.i
                                )
                            if (candidate == quality) {
                                val frameRate: Float = format.t
                                // A frame rate above 1 or exactly -1 is accepted, which matches
                                // the filter in collectVideoQualities. Formats listed as options
                                // stay selectable here.
                                if (frameRate > 1.0f || frameRate == -1.0f) {
                                    dispatcher.onVideoBitrateSelected(format.i)
                                    trackIndices.add(i)
                                }
                            }
                        }
                        parametersBuilder.C(o0_2(trackGroup, trackIndices))
                    }
                }
            }
            playerInstance.f0(parametersBuilder.D())
        }
    }

    /**
     * Runs on each video size change. Preferred audio is applied only on the first call after
     * attachPlayer resets initialized, so a later change of resolution never overrides the user's
     * audio choice.
     */
    override fun T(eventTime: b_2.a_2, videoSize: u0_2) {
        super<b_2>.T(eventTime, videoSize)
        val videoSizeListener = videoSizeListener
        if (videoSizeListener != null) {
            videoSizeListener.onSizeChanged(videoSize.a, videoSize.b)
        }
        if (!initialized) {
            initialized = true
            // freTrack and fraTrack are both passed, so either spelling of the code matches. If
            // both are present, the group scanned last wins, because each match overwrites
            // selectedAudioTrack and adds another override.
            applyPreferredAudio()
        }
    }

    // Every track group gets an override; only video groups receive indices, each one of lower bitrate than the last.
    private fun selectHighestVideoFormat() {
        val playerInstance = this.player
        if (playerInstance != null) {
            val parametersBuilder: p0_2.c_2 = playerInstance.L().a().F(2)
            var selectedFormat: w_2? = null
            for (group in playerInstance.E().a()) {
                val trackIndices: MutableList<Int> = ArrayList()
                if (group.d() == 2) {
                    val trackGroupCount: Int = group.a
                    for (i in 0..<trackGroupCount) {
                        if (group.c(i) == 4) {
                            val format: w_2 = group.a().a(i)
                            if (VideoFormatChecks.isSpecialFormat(format)
                                && (selectedFormat == null || selectedFormat.i > format.i)
                            ) {
                                dispatcher.onVideoBitrateSelected(format.i)
                                trackIndices.add(i)
                                selectedFormat = format
                            }
                        }
                    }
                }
                // Groups other than type 2 receive an override with an empty index list.
                parametersBuilder.C(o0_2(group.a(), trackIndices))
            }
            playerInstance.f0(parametersBuilder.D())
        }
    }

    private fun applyPreferredAudio() {
        val playerInstance = this.player
        if (playerInstance != null) {
            val parametersBuilder: p0_2.c_2 = playerInstance.L().a()
            applyAudioOverrides(playerInstance, parametersBuilder, freTrack, fraTrack)
            playerInstance.f0(parametersBuilder.D())
        }
    }

    private fun applyAudioOverrides(
        playerInstance: v_2,
        parametersBuilder: p0_2.c_2,
        vararg preferredTracks: MultiLingualTrack
    ) {
        // Audio overrides are cleared before matching, so a track with no matching format leaves
        // audio without an override.
        parametersBuilder.F(1)
        val currentTracks: q0_2 = playerInstance.E()
        val mappedTracksInfo = currentTracks.a()
        for (mappedTracksInfo2 in mappedTracksInfo) {
            if (mappedTracksInfo2.d() == 1) {
                val trackGroupCount: Int = mappedTracksInfo2.a().a
                for (index in 0..<trackGroupCount) {
                    val technicalName: String? = mappedTracksInfo2.b(index).d
                    val groupIndex: String = mappedTracksInfo2.a().b
                    val match: MultiLingualTrack? = findMatchingTrack(
                        technicalName,
                        index,
                        groupIndex,
                        *preferredTracks
                    )
                    if (match != null) {
                        selectedAudioTrack = match
                        // Every match adds its own override. With several preferred tracks, the
                        // last matching group decides selectedAudioTrack.
                        parametersBuilder.C(
                            o0_2(
                                mappedTracksInfo2.a(),
                                listOf(index)
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Comparison ignores case through Locale.ROOT, so "fre" matches "FRE" on any device locale.
     * The returned copy carries the actual index and group, which pins later matches to that
     * position.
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
     * Rebuilds the track lists from the groups passed in. Selected tracks change only when a group
     * reports a selected entry, so a callback with no such entry keeps the previous selection.
     */
    override fun s(eventTime: b_2.a_2, tracks: q0_2) {
        super<b_2>.s(eventTime, tracks)
        val playerInstance = this.player
        if (playerInstance != null) {
            val audioTracks = ArrayList<MultiLingualTrack>()
            val textTracks = ArrayList<MultiLingualTrack>()
            val mappedTracksInfo = tracks.a()
            var hasVideoTrack = false
            var videoQualities: Triple<List<VideoQuality.PixelQuality>, List<Int>, Pair<Int, Int>>? = null
            for (mappedTracksInfo2 in mappedTracksInfo) {
                val trackType: Int = mappedTracksInfo2.d()
                when (trackType) {
                    1 -> {
                        val newAudio = createAudioTracks(context, mappedTracksInfo2, audioTracks)
                        if (newAudio != null) {
                            selectedAudioTrack = newAudio
                        }
                    }
                    3 -> {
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
                    2 -> {
                        videoQualities = collectVideoQualities(mappedTracksInfo2)
                        val currentHasSpecial = hasSpecialVideoFormat(mappedTracksInfo2)
                        // hasVideoTrack stays true once any type 2 group has a format that
                        // isSpecialFormat accepts. A later group without one cannot clear it.
                        if (hasVideoTrack || currentHasSpecial) {
                            hasVideoTrack = true
                        }
                    }
                }
                // These steps sit inside the group loop, so they run once per group.
                // qualityOptions and videoTrackIds are cleared and refilled each time and hold
                // data from the last type 2 group seen so far.
                if (useAdaptiveQuality && hasVideoTrack) {
                    val frameRate = playerInstance.c()?.t ?: -1.0f
                    if (frameRate == -1.0f || frameRate > 1.0f) {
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
                    // AutoQuality is always appended after the sorted pixel qualities, so a list
                    // built here is never empty.
                    this.qualityOptions.add(VideoQuality.AutoQuality)
                    this.videoTrackIds.addAll(trackIndices)
                    if (trackVideoSize) {
                        updateVideoSize(targetVideoSize, resolvedMaxSize)
                    }
                }
                this.hasPlayableVideo = hasVideoTrack
                this.audioTracks.clear()
                this.audioTracks.addAll(audioTracks)
                this.textTracks.clear()
                this.textTracks.addAll(textTracks)
                // onPrepared2 fires once per attachPlayer, because attachPlayer sets firstUpdate
                // back to true.
                if (firstUpdate) {
                    this.firstUpdate = false
                    this.dispatcher.onPrepared2()
                }
            }
            val selector = this.selectionListener
            if (selector != null) {
                // A pending set takes priority. In that case onTrackSelectionUpdated is not called
                // for this update.
                val pendingSetting: MultiLingualTrackSet? = selector.pendingTrackSet
                if (pendingSetting != null) {
                    applyMultiLingualTrackSet(pendingSetting)
                } else {
                    selector.onTrackSelectionUpdated(
                        this.selectedAudioTrack,
                        this.selectedTextTrack
                    )
                }
            }
        }
    }

    override fun clearOverrides() {
        val playerInstance = this.player
        if (playerInstance != null) {
            playerInstance.f0(playerInstance.L().a().E().D())
        }
    }

    open fun applyMultiLingualTrackSet(multiLingualTrackSet: MultiLingualTrackSet) {
        val pendingAudioTrack = multiLingualTrackSet.audioTrack
        if (pendingAudioTrack != null) {
            val audioTrack = pendingAudioTrack
            selectionListener?.onAudioTrackSelected(audioTrack)
        }
        selectionListener?.onTextTrackSelected(multiLingualTrackSet.subtitleTrack)
        val playerInstance = this.player
        if (playerInstance != null) {
            val parametersBuilder: p0_2.c_2 = playerInstance.L().a()
            // Text overrides are reapplied only when the requested subtitle differs from the
            // current one, or when the current one is still unbound with index -1. A null subtitle
            // leaves text untouched here.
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
            if (multiLingualTrackSet.audioTrack == null || multiLingualTrackSet.audioTrack!!.isSameTrackAs(
                    this.selectedAudioTrack
                )
            ) {
                if (multiLingualTrackSet.audioTrack != null && multiLingualTrackSet.audioTrack!!.isSameTrackAs(
                        this.selectedAudioTrack
                    )
                ) {
                    val selectedAudioTrack = this.selectedAudioTrack
                    // The current audio is already bound to a position, so only the pending text
                    // changes are committed before returning.
                    if (selectedAudioTrack == null || selectedAudioTrack.index != -1) {
                        playerInstance.f0(parametersBuilder.D())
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
            playerInstance.f0(parametersBuilder.D())
        }
    }

    private fun applyTextOverrides(
        playerInstance: v_2,
        parametersBuilder: p0_2.c_2,
        track: MultiLingualTrack?
    ) {
        parametersBuilder.F(3)
        if (track != null) {
            val currentTracks = playerInstance.E()
            val mappedTracksInfo = currentTracks.a()
            var targetIndex: MultiLingualTrack? = null
            for (mappedTracksInfo2 in mappedTracksInfo) {
                if (mappedTracksInfo2.d() == 3) {
                    val trackGroupCount: Int = mappedTracksInfo2.a().a
                    for (index in 0..<trackGroupCount) {
                        val format: w_2 = mappedTracksInfo2.b(index)
                        val technicalName: String? = format.d
                        val groupIndex: String = mappedTracksInfo2.a().b
                        val match = findMatchingTrack(technicalName, index, groupIndex, track)
                        // The first match across type 3 groups is kept. Because targetIndex is not
                        // reset per group, each later type 3 group also receives an override using
                        // that same index.
                        if (match != null && targetIndex == null) {
                            targetIndex = match
                        }
                    }
                    if (targetIndex != null) {
                        selectedTextTrack = targetIndex
                        val trackIndices: MutableList<Int> = ArrayList()
                        trackIndices.add(targetIndex.index)
                        parametersBuilder.C(
                            o0_2(
                                mappedTracksInfo2.a(),
                                trackIndices
                            )
                        )
                    }
                }
            }
        }
    }

    companion object {
        private val logger: c_2 = e_2.k(
            MediaTrackSelector::class.java
        )
        /**
         * The area is Int.MAX_VALUE * 1, the largest product that fits in an Int. Any real format
         * with a smaller pixel area replaces it in collectVideoQualities.
         */
        private val UNLIMITED: Pair<Int, Int> = Pair(Int.MAX_VALUE, 1)
        private val EMPTY: Pair<Int, Int> = Pair(0, 0)

        /**
         * Returns -1 for an empty list. Example: [5, 2, 9] gives 2.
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

        private fun createAudioTracks(
            context: Context,
            mappedTracksInfo: q0_2.a_2,
            tracks: MutableList<MultiLingualTrack>
        ): MultiLingualTrack? {
            var track: MultiLingualTrack? = null
            val trackGroupCount: Int = mappedTracksInfo.a().a
            for (trackIndex in 0..<trackGroupCount) {
                // Only entries whose c(trackIndex) reports 4 are listed. Formats with a null
                // language are skipped and never offered.
                if (mappedTracksInfo.c(trackIndex) == 4) {
                    val format: w_2 = mappedTracksInfo.a().a(trackIndex)
                    val technicalName: String? = format.d
                    if (technicalName != null) {
                        val multiLingualTrack: MultiLingualTrack = MultiLingualTrack(
                            technicalName, LanguageLabels.getLabel(
                                context,
                                technicalName
                            ), trackIndex, mappedTracksInfo.a().b
                        )
                        tracks.add(multiLingualTrack)
                        // The last entry with h(trackIndex) true becomes the returned selection.
                        // Null means none was selected.
                        if (mappedTracksInfo.h(trackIndex)) {
                            track = multiLingualTrack
                        }
                    }
                }
            }
            return track
        }

        /**
         * When "se" and "fr" with the intelligibility role compete, the "fr" role track wins and
         * removes any "se" entry. An "se" track is added only if neither is present. Other codes
         * are added once per technicalName, and the first one wins.
         */
        private fun addPreferredTrack(
            track: MultiLingualTrack,
            tracks: MutableList<MultiLingualTrack>
        ) {
            if (track.technicalName == "se") {
                val hasPreferredAlternative = tracks.any { existing ->
                    existing.technicalName == "se" || (existing.technicalName == "fr" && existing.hasEnhancedIntelligibilityRole)
                }
                if (!hasPreferredAlternative) {
                    tracks.add(track)
                }
                return
            }
            if (track.technicalName == "fr" && track.hasEnhancedIntelligibilityRole) {
                tracks.removeIf { existing -> isSwedishTrack(existing) }
                val hasPreferredAlternative = tracks.any { existing ->
                    existing.technicalName == "fr" && existing.hasEnhancedIntelligibilityRole
                }
                if (!hasPreferredAlternative) {
                    tracks.add(track)
                }
                return
            }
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
            mappedTracksInfo: q0_2.a_2,
            tracks: MutableList<MultiLingualTrack>,
            preferOriginalAudio: Boolean
        ): MultiLingualTrack? {
            var track: MultiLingualTrack? = null
            val trackGroupCount: Int = mappedTracksInfo.a().a
            for (trackIndex in 0..<trackGroupCount) {
                val trackType: Int = mappedTracksInfo.c(trackIndex)
                if (trackType == 4) {
                    val format: w_2 = mappedTracksInfo.a().a(trackIndex)
                    val technicalName: String? = format.d
                    if (technicalName != null) {
                        val descriptive = isDescriptive(format)
                        val multiLingualTrack: MultiLingualTrack = MultiLingualTrack(
                            technicalName, LanguageLabels.getLabel(
                                context,
                                technicalName,
                                descriptive
                            ), trackIndex, mappedTracksInfo.a().b, descriptive
                        )
                        // Without preferOriginalAudio, duplicates of a language are all kept.
                        if (preferOriginalAudio) {
                            addPreferredTrack(multiLingualTrack, tracks)
                        } else {
                            tracks.add(multiLingualTrack)
                        }
                        if (mappedTracksInfo.h(trackIndex)) {
                            track = multiLingualTrack
                        }
                    }
                }
            }
            return track
        }

        private fun collectVideoQualities(
            mappedTracksInfo: q0_2.a_2
        ): Triple<List<VideoQuality.PixelQuality>, List<Int>, Pair<Int, Int>> {
            val seen: MutableList<VideoQuality.PixelQuality> = ArrayList()
            val indices: MutableList<Int> = ArrayList()
            // Keeps the format with the smallest pixel area. Example: 1920x1080 (2073600) then
            // 1280x720 (921600) leaves (1280, 720). With no accepted format, UNLIMITED is
            // returned.
            var maxSize: Pair<Int, Int> = UNLIMITED
            val trackGroupCount = mappedTracksInfo.a().a
            for (trackIndex in 0..<trackGroupCount) {
                val trackType = mappedTracksInfo.c(trackIndex)
                if (trackType == 4) {
                    val format = mappedTracksInfo.a().a(trackIndex)
                    val quality = VideoQuality.PixelQuality(
                        format.a, format.r, format.s, format.i
                    )
                    val frameRate = format.t
                    if (frameRate > 1.0f || frameRate == -1.0f) {
                        // indices collects format.i values, not positions in the group.
                        // getLowestVideoIndex therefore returns the smallest i.
                        indices.add(format.i)
                        seen.add(quality)
                        if (format.r * format.s < maxSize.first * maxSize.second) {
                            maxSize = Pair(format.r, format.s)
                        }
                    }
                }
            }
            return Triple(seen, indices, maxSize)
        }

        private fun hasSpecialVideoFormat(mappedTracksInfo: q0_2.a_2): Boolean {
            val trackGroupCount: Int = mappedTracksInfo.a().a
            for (trackIndex in 0..<trackGroupCount) {
                if (mappedTracksInfo.c(trackIndex) == 4) {
                    val format: w_2 = mappedTracksInfo.a().a(trackIndex)
                    if (VideoFormatChecks.isSpecialFormat(format)) {
                        return true
                    }
                }
            }
            return false
        }

        // 0x800 is the enhanced dialog intelligibility role flag.
        private fun isDescriptive(format: w_2): Boolean {
            var descriptive = false
            // Any other bits in format.f are ignored.
            if ((format.f and 0x800) != 0) {
                descriptive = true
            }
            return descriptive
        }
    }
}
