/*
 * Creates and drives one measurement Player per playback session. Each start method builds an
 * EstatData from a channel or ContentDetails. startPlayback then releases any previous player,
 * reads the stored visitor consent mode, builds media info, asks PlayerFactory for a new player
 * and attaches the optional ids. Bonus, trailer and replay starts give the player a position
 * callback, and live starts give it a state callback; both callbacks read the ExoMediaPlayer on
 * the main thread. Pause, resume, stop and release act on the current player and do nothing while
 * it is null.
 */
package app.estat3

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import app.BaseApplication
import app.catalog.ContentDetails
import app.channel.Channel
import app.player.Player
import app.player.PlayerFactory
import app.playback2.ExoMediaPlayer
import app.service2.ServiceLocator
import app.estat.api.EstatIdsDataService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.slf4j.LoggerFactory

/**
 * When androidTv is true, the diff mode, content id and channel id are left empty, so
 * startPlayback skips the setters for those ids.
 */
class EstatTracker(
    private val application: BaseApplication,
    private val estatIdsDataService: EstatIdsDataService,
    private val androidTv: Boolean,
) {

    // Element eStat
    private var player: Player? = null
    /**
     * Last positive playback position in whole seconds. It is returned when the ExoMediaPlayer
     * reports zero, and is reset to 0 on every start and release.
     */
    private var lastPositionSeconds: Int = 0

    companion object Factory {

        private val logger = LoggerFactory.getLogger(EstatTracker::class.java)

        fun createTracker(activity: Activity): EstatTracker {
            // Throws ClassCastException if the activity's application is not a BaseApplication.
            return (activity.application as BaseApplication)
                .getAppComponent()
                .createEstatTracker()
        }

        fun initEstatSdk(app: Application) {
            // Launched on the IO dispatcher without being awaited, so this returns before
            // PlayerFactory.configure finishes.
            CoroutineScope(Dispatchers.IO).launch {
                PlayerFactory.configure(app, "")
            }
        }

        fun getVisitorMode(context: Context): Player.ConsentStatus {
            // Falls back to EXEMPTED when nothing is stored. It also falls back when the stored
            // text is not an enum constant name, because valueOf then throws and the catch returns
            // EXEMPTED.
            return try {
                ServiceLocator.getService(context).getString("data", "estat_visitor_mode", null)
                    ?.let { Player.ConsentStatus.valueOf(it) } ?: Player.ConsentStatus.EXEMPTED
            } catch (e: Exception) {
                Player.ConsentStatus.EXEMPTED
            }
        }

        fun setVisitorMode(context: Context, newVisitorMode: Player.ConsentStatus) {
            // Stores the enum name so that valueOf in getVisitorMode can read it back.
            ServiceLocator.getService(context).putString("data", "estat_visitor_mode", newVisitorMode.toString())
        }
    }

    /****************************************************************************************/
    /**************************************** API *******************************************/
    /****************************************************************************************/

    /****************************** Playback START ******************************/

    fun startBonus(t: ExoMediaPlayer?, details: ContentDetails?, tagString: Uri?) {
        // "Bonus" fills the sousGenre slot; the player then polls resolvePlaybackPosition for the
        // current position.
        val estatData: EstatData = createReplayEstatData("Bonus", details)
        startPlayback(
            t = t,
            tagString = tagString,
            estatData = estatData,
            positionProvider = { resolvePlaybackPosition(t) },
        )
    }

    fun startTrailer(t: ExoMediaPlayer?, details: ContentDetails?, tagString: Uri?) {
        val estatData: EstatData = createReplayEstatData("Trailer", details)
        startPlayback(
            t = t,
            tagString = tagString,
            estatData = estatData,
            positionProvider = { resolvePlaybackPosition(t) },
        )
    }

    /**
     * Live sessions give no position provider, only a state provider, so the player sees PLAY or
     * STOP.
     */
    fun startLive(t: ExoMediaPlayer?, channel: Channel, timeshifting: Boolean, tagString: Uri?) {
        val estatData: EstatData = createLiveEstatData(channel, timeshifting)
        startPlayback(
            t = t,
            tagString = tagString,
            estatData = estatData,
            stateProvider = { resolvePlayerStateForReplay(t) },
        )
    }

    fun startReplay(t: ExoMediaPlayer?, details: ContentDetails?, tagString: Uri?) {
        // Tags are comma-joined into the sousGenre slot, for example ["a","b"] gives "a,b"; null
        // details or tags give "".
        val tags: String = details?.tags?.joinToString(",") ?: ""
        val estatData: EstatData = createReplayEstatData(tags, details)
        startPlayback(
            t = t,
            tagString = tagString,
            estatData = estatData,
            positionProvider = { resolvePlaybackPosition(t) },
        )
    }

    /****************************** Playback STATE ******************************/

    fun resumePlayback() {
        player?.resume()
    }

    fun pausePlayback() {
        player?.pause()
    }

    /****************************** Playback END ******************************/

    fun stopPlayer() {
        player?.setState(Player.PlayerState.STOP)
    }

    fun release() {
        // The player is first moved to STOP, then released and stopped. Its listener and position
        // provider are replaced, and the reference is dropped so later pause, resume and stop
        // calls do nothing.
        stopPlayer()
        player?.release()
        player?.stop()
        player?.addListener { null }
        player?.setPositionProvider { -1 }
        player = null
        lastPositionSeconds = 0
    }

    /****************************************************************************************/
    /************************************* IMPL *********************************************/
    /****************************************************************************************/

    /****************************** LIVE  ******************************/

    fun createLiveEstatData(channel: Channel, timeshifting: Boolean): EstatData {
        // For example, a non-TV device with timeshifting true gives "TIMESHIFTING", and with
        // timeshifting false gives "LIVE".
        val chronoMode: String = if (androidTv) "" else if (timeshifting) "TIMESHIFTING" else "LIVE"
        val broadcastingName: String = if (androidTv) "" else estatIdsDataService.getMediaChannelId(channel.serviceId)

        val ids: EstatData = EstatData(
            videoDuration = 0,
            mediaGenre = "Live", // Live ou Replay
            serialId = estatIdsDataService.getSerialId(channel.serviceId), // Id de la serie
            genre = "", // Categorie
            sousGenre = "", // Sous-categorie
            programTitle = "", // Pas de titre, live
            mediaNameAndlevel5 = "Direct ${channel.title}",
            streamingType = Player.PlaybackType.LIVE,
            mediaContentId = "",
            mediaChannelId = broadcastingName,
            mediaDiffMode = chronoMode, // vide sur Android TV, sinon TIMESHIFTING ou LIVE
            channelVideoId = estatIdsDataService.getVideoChannelId(channel.serviceId)
        );
        return ids
    }

    /****************************** REPLAY  ******************************/

    fun createReplayEstatData(sousGenre: String, details: ContentDetails?): EstatData {
        val chronoMode: String = if (androidTv) "" else "TVOD"
        val contentId: String = if (androidTv) "" else details?.id ?: ""
        // A null details or storeId is passed to the store lookups as "".
        val broadcastingName: String = if (androidTv) "" else estatIdsDataService.getStoreMediaChannelId(details?.storeId ?: "")

        val ids: EstatData = EstatData(
            videoDuration = details?.duration?.toLong() ?: 0,
            mediaGenre = "Replay", // Live ou Replay
            serialId = estatIdsDataService.getStoreSerialId(details?.storeId ?: ""),
            genre = details?.genres?.joinToString(",") ?: "",
            sousGenre = sousGenre,
            programTitle = details?.parentTitle ?:
                    details?.seriesTitle ?: details?.seasonTitle ?: "",
            mediaNameAndlevel5 = details?.title ?: "",
            streamingType = Player.PlaybackType.REPLAY,
            mediaContentId = contentId,
            mediaChannelId = broadcastingName,
            mediaDiffMode = chronoMode, // vide sur Android TV, sinon TVOD
            channelVideoId = estatIdsDataService.getStoreVideoChannelId(details?.storeId ?: "")
        )
        return ids
    }

    /****************************** START PLAYBACK  ******************************/

    private fun startPlayback(
        t: ExoMediaPlayer?,
        tagString: Uri?,
        estatData: EstatData,
        positionProvider: Player.PositionProvider? = null,
        stateProvider: Player.StateProvider? = null,
    ) {
        lastPositionSeconds = 0

        // The consent mode is read before release() drops the old player, and it is passed to the
        // new one, so at most one player is held at a time.
        val visitorMode = getVisitorMode(application)
        release()
        // Without an ExoMediaPlayer, the volume defaults to 100.
        val volume: Int = t?.getVolume()?.toInt() ?: 100
        val appComponent = application.getAppComponent()
        val mediaInfo: Player.MediaInfoBuilder = buildMediaInfo(
            if (androidTv) "App AndroidTV ${appComponent.getDeviceModel()}" else "App Android",
            estatData.mediaGenre,
            estatData.genre,
            estatData.sousGenre,
            estatData.programTitle,
            estatData.mediaNameAndlevel5
        )
        player = PlayerFactory.createPlayer(
            estatData.serialId,
            estatData.mediaNameAndlevel5,
            volume,
            null,
            estatData.videoDuration.toInt(),
            estatData.streamingType,
            positionProvider,
            stateProvider,
            mediaInfo,
            visitorMode
        )
        // Content, channel and video ids are set only when non-empty, but the diff mode is always
        // set, even when it is "".
        if (estatData.mediaContentId.isNotEmpty()) {
            player?.setContentId(estatData.mediaContentId)
        }
        if (estatData.mediaChannelId.isNotEmpty()) {
            player?.setChannelId(estatData.mediaChannelId)
        }
        player?.setDiffMode(estatData.mediaDiffMode)

        if (estatData.channelVideoId.isNotEmpty()) {
            player?.setVideoId(estatData.channelVideoId)
        }
    }

    fun buildMediaInfo(
        deviceType: String,
        mediaGenre: String,
        genre: String?,
        sousGenre: String?,
        programTitle: String?,
        mediaNameAndlevel5: String?
    ): Player.MediaInfoBuilder {
        // The arguments land in differently named builder fields: the device label goes into
        // subtitle, mediaGenre into title and genre into id.
        val mediaInfo: Player.MediaInfoBuilder = Player.MediaInfoBuilder()

        mediaInfo.subtitle = deviceType
        mediaInfo.title = mediaGenre
        mediaInfo.id = genre
        mediaInfo.sousGenre = sousGenre
        mediaInfo.programTitle = programTitle
        mediaInfo.mediaNameAndlevel5 = mediaNameAndlevel5
        mediaInfo.url = "www.rmcbfmplay.com"
        mediaInfo.isLive = true
        return mediaInfo
    }

    // Lecture de l'etat du lecteur sur le thread principal
    private fun resolvePlaybackPosition(t: ExoMediaPlayer?): Int {
        // Runs the block on the main thread and blocks the calling thread until it returns.
        // Main.immediate runs it in place when the caller is already on the main thread. A null
        // ExoMediaPlayer yields -1.
        return runBlocking(Dispatchers.Main.immediate) {
            if (null == t) -1
            else {
                val duration = t.getDuration()
                val durationSeconds = (duration / 1000L).toInt()
                val estatPosition = player?.currentPosition ?: 0
                // Durations are compared in seconds: 90_500 ms gives 90. The seek happens only
                // while playing, once the player has a positive position and a known duration, and
                // when that position is not already 90.
                if (t.isPlaying() &&
                    estatPosition > 0 &&
                    duration > 0L &&
                    estatPosition != durationSeconds
                ) {
                    player?.seekTo(durationSeconds)
                }
                // Milliseconds are truncated to seconds, so 12_900 gives 12. A zero or negative
                // reading returns the previous cached value instead, for example 12 after a reset
                // reading of 0.
                val rawPosition = (t.getCurrentPosition() / 1000L).toInt()
                if (rawPosition > 0) {
                    lastPositionSeconds = rawPosition
                    rawPosition
                } else {
                    lastPositionSeconds
                }
            }
        }
    }

    private fun resolvePlayerStateForReplay(t: ExoMediaPlayer?): Player.PlayerState {
        return runBlocking(Dispatchers.Main.immediate) {
            // A null or non-playing ExoMediaPlayer both map to STOP.
            if (null != t && t.isPlaying()) Player.PlayerState.PLAY
            else Player.PlayerState.STOP
        }
    }

}
