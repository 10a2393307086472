/*
 * Reports media playback for one item at a time to Piano Analytics through a MediaHelper. Each
 * start method resets the tracker, builds the content property set and opens a helper that
 * immediately calls play. After that, the player forwards play, pause, buffer, stop, position and
 * duration callbacks, which do nothing while no helper exists. The shared playing and started
 * flags choose between start, resume and pause events, so a repeated callback sends nothing extra.
 * The live flag forces every reported position to zero, and release closes the helper before
 * clearing all state.
 */
package app.player2

import app.display.buildShareUrl
import android.util.SparseLongArray
import app.catalog.ContentDetails
import app.channel.Channel
import app.display.HtmlText
import app.display.HtmlText.htmlToSpanned
import org.slf4j.LoggerFactory
import io.piano.android.analytics.MediaHelper
import io.piano.android.analytics.PianoAnalytics
import io.piano.android.analytics.model.Property
import io.piano.android.analytics.model.PropertyName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.media4.MediaKind
import app.media4.MediaKindParser
import app.media.EpisodeLabel
import app.catalog2.PlayerScreen

/**
 * Wrapper around [io.piano.android.analytics.MediaHelper] that handles tracking with Piano Analytics for
 * media player.
 */
class PianoMediaTracker(
	private val isTv: Boolean,
	private val frontName: String
) {

	/**
	 * Null means there is no session, so every public event method returns without doing anything.
	 */
	private var mediaHelper: MediaHelper? = null
	/**
	 * When true, resolvePosition reports 0 whatever position the player passes in.
	 */
	private var live: Boolean = false
	private var playing = false
	/**
	 * Stays true after the first playbackStart, so later plays send playbackResumed; only reset
	 * clears it.
	 */
	private var started: Boolean = false
	/**
	 * Kept so updateDuration can rebuild the full set with a single value changed.
	 */
	private var props: Array<out Property> = emptyArray()
	/**
	 * Produces an ISO-8601 timestamp with a numeric offset such as +01:00.
	 */
	private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault())
	/**
	 * Last resolved position in milliseconds, narrowed to Int.
	 */
	private var position = 0

	private val AvInsightPlayerProperties.properties get() = listOf(
		Property(PropertyName("av_player"), avPlayer),
		Property(PropertyName("av_player_version"), avPlayerVersion),
		Property(PropertyName("av_player_format"), "dash"),
	)

	/**
	 * Returns a mutable list so that the TV environment marker can be appended only when isTv is
	 * set.
	 */
	private fun AvInsightContentProperties.properties(): MutableList<Property> = mutableListOf(
		Property(PropertyName("av_content"), avContent),
		Property(PropertyName("av_content_id"), avContentId),
		Property(PropertyName("av_content_type"), avContentType),
		Property(PropertyName("av_content_duration"), avContentDuration),
		Property(PropertyName("av_channel"), avChannel),
		Property(PropertyName("av_publication_date"), avPublicationDate),
		Property(PropertyName("av_episode"), avEpisode),
		Property(PropertyName("av_show"), avShow),
		Property(PropertyName("av_content_genre"), avContentGenre),
		Property(PropertyName("av_broadcasting_type"), avBroadcastingType),
		Property(PropertyName("av_episode_id"), avEpisodeId),
		Property(PropertyName("av_show_season"), avShowSeason),
		Property(PropertyName("av_broadcaster"), "acme_tv"),
		Property(PropertyName("av_auto_mode"), "true"),
		Property(PropertyName("av_player_position"), avPlayerPosition),
		Property(PropertyName("av_url"), avUrl),
		Property(PropertyName("av_content_theme1"), avContentTheme1),
		Property(PropertyName("av_content_theme2"), avContentTheme2),
		Property(PropertyName("av_content_theme3"), avContentTheme3),
		Property(PropertyName("av_keywords"), avKeywords.toTypedArray()),
		Property(PropertyName("av_language"), "FR"),
		Property(PropertyName("fournisseur_tv"), frontName),
	).apply {
		if (isTv) {
			add(Property(PropertyName("environnement_tv"), "AndroidTV"))
		}
	}

	private fun setupHeartbeat(helper: MediaHelper) =
		helper.apply {
			setHeartbeat(mediaTrackingHeartbeat)
			setBufferHeartbeat(mediaBufferTrackingHeartbeat)
		}

	/**
	 * Stores the array before applying it, so props always matches the extra properties last given
	 * to the helper.
	 */
	private fun MediaHelper.setProps(vararg newProps: Property) = apply {
		props = newProps
		setExtraProps(*props)
	}

	/**
	 * Creates a helper keyed by the content id, then sets the heartbeats and properties before
	 * calling play. The helper is stored before play is called, and position is seeded with the
	 * start offset.
	 */
	private fun sendPlay(
		contentProperties: AvInsightContentProperties,
		startPosition: Int = 0
	) {
		val playerProperties = AvInsightPlayerProperties("media3", "1.3.1")
		val helper = PianoAnalytics.getInstance().mediaHelper(contentProperties.avContentId)
		setupHeartbeat(helper)

		helper.setProps(*(playerProperties.properties + contentProperties.properties()).toTypedArray())
		mediaHelper = helper
		helper.play(startPosition)
		position = startPosition
	}

	// Live content always reports position 0; without a value the last known position is reused.
	private fun resolvePosition(ms: Long? = null): Int {
		val resolvedMS = when (ms) {
			null -> position.toLong()
			else -> if (live) 0L else ms
		}
		position = resolvedMS.toInt()
		return position
	}

	/**
	 * A null timestamp gives an empty string rather than a formatted date.
	 */
	private fun formatDate(date: Long?): String {
		return if (date != null) {
			dateFormat.format(Date(date)) ?: ""
		} else {
			""
		}
	}

	private enum class ContentKind {
		VOD,
		BONUS,
		TRAILER
	}

	/**
	 * When contentDetails is null, the tracker stays reset with no helper, so every later event is
	 * ignored until another start call.
	 */
	private fun sendContent(content: ContentKind, contentDetails: ContentDetails?, startPosition: Int, channelId: String?) {
		reset()
		live = false

		contentDetails?.run {
			// Falls back to the creation date when there is no diffusion date.
			val diffusionDate = formatDate(diffusionDate ?: creationDate)
			// This fallback is used only for the share URL; avChannel still slugifies the raw
			// channelId.
			val abc = channelId?.takeIf { it.isNotEmpty() } ?: "unknown"

			val screen = when (content) {
				ContentKind.BONUS -> PlayerScreen.FIP_PLAYER_BONUS
				ContentKind.VOD -> PlayerScreen.FIP_PLAYER
				ContentKind.TRAILER -> PlayerScreen.FIP_DETAILS
			}
			val audioURL = buildShareUrl(screen, abc)

			val idSuffix =
				when (content) {
					ContentKind.TRAILER -> "_trailer"
					else -> ""
				}
			// For example, publicId "abc123" becomes "abc123_trailer" for a trailer and stays
			// "abc123" otherwise.
			val id = "${publicId}$idSuffix"

			val kind = MediaKindParser.parse(seasonCollectionType)
			// Season items get the episode label as a prefix, but only when formatLabel returns
			// one.
			val finalTitle = when {
				kind == MediaKind.SEASON -> {
					val episodeLabel = EpisodeLabel.INSTANCE.formatLabel(seasonNumber, episodeNumber, false)
					when (episodeLabel) {
						null -> title
						else -> "$episodeLabel - $title"
					}
				}

				else -> title
			}

			// Seconds are converted to milliseconds: 1800 becomes 1800000, and a missing duration
			// gives 0.
			val dur = duration?.toLong()?.times(1000) ?: 0L
			val duration: Long = when (content) {
				// Trailers always report 60000 ms, whatever their real length.
				ContentKind.TRAILER -> 1 * 60 * 1000
				else -> dur
			}

			// The show name falls back from the parent title to the series title, then the season
			// title, then the item's own title. The season number is sent only for season items.
			sendPlay(
				AvInsightContentProperties(
					avContentId = id,
					avContent = slugify(finalTitle),
					avContentType = "video",
					avContentDuration = duration,
					avChannel = slugify(channelId),
					avPublicationDate = diffusionDate,
					avEpisode = slugify(finalTitle),
					avShow = slugify(parentTitle ?: seriesTitle ?: seasonTitle
						?: title),
					avContentGenre = "vod",
					avBroadcastingType = "vod",
					avEpisodeId = id,
					avShowSeason = if (kind == MediaKind.SEASON)
						seasonNumber?.toString() ?: ""
					else
						"",
					avPlayerPosition = when (content) {
						ContentKind.BONUS -> "bonus"
						ContentKind.TRAILER -> "bande-annonce"
						else -> "ouverture"
					},
					avUrl = audioURL,
					avKeywords = tags.map { it.htmlToSpanned().toString() },
					//natures, genres & tags => les 3 premiers
					avContentTheme1 = slugify(natures.firstOrNull()),
					avContentTheme2 = slugify(genres.firstOrNull()),
					avContentTheme3 = slugify(tags.firstOrNull())
				),
				startPosition
			)
		}
	}

	/**
	 * Clears state without closing the helper; release closes it first.
	 */
	private fun reset() {
		mediaHelper = null
		props = emptyArray()
		live = false
		playing = false
		started = false
		position = 0
	}

	fun release() {
		mediaHelper?.close()
		reset()
	}

	fun startBonus(bonus: ContentDetails?, startPosition: Int, channelId: String?) {
		sendContent(ContentKind.BONUS, bonus, startPosition, channelId)
	}

	/**
	 * Live sessions report a 24-hour duration (86400000 ms) and start at the default position 0.
	 */
	fun startLive(channel: Channel, autoPlay: Boolean) {
		reset()
		live = true
		val channelSlug = slugify(channel.title)
		val name = slugify("direct ${channel.title}")
		sendPlay(
			AvInsightContentProperties(
				avContentId = channel.serviceId,
				avContent = name,
				avContentType = "video",
				avContentDuration = 24 * 60 * 60 * 1000,
				avChannel = channelSlug,
				avPublicationDate = "",
				avEpisode = "",
				avShow = name,
				avContentGenre = "live",
				avBroadcastingType = "live",
				avEpisodeId = "",
				avShowSeason = "",
				avPlayerPosition = "direct",
				avUrl = "https://www.acme-tv.example/direct-tv/$channelSlug",
				avKeywords = listOf(),
				avContentTheme1 = "",
				avContentTheme2 = "",
				avContentTheme3 = ""
			)
		)
	}

	fun startTrailer(trailer: ContentDetails?, startPosition: Int, channelId: String?) {
		sendContent(ContentKind.TRAILER, trailer, startPosition, channelId)
	}

	fun startVod(vod: ContentDetails?, startPosition: Int, channelId: String?) {
		sendContent(ContentKind.VOD, vod, startPosition, channelId)
	}

	/**
	 * Only records the position; nothing is sent to the helper.
	 */
	fun updatePosition(ms: Long?) {
		mediaHelper?.let {
			position = resolvePosition(ms)
		}
	}

	/**
	 * Does nothing unless playing. A pause and a buffer start are sent at the same resolved
	 * position.
	 */
	fun pauseForBuffer(ms: Long?) {
		mediaHelper?.let { helper ->
			if (playing) {
				playing = false
				val position = resolvePosition(ms)
				helper.playbackPaused(position)
				helper.bufferStart(position)
			}
		}
	}

	/**
	 * Uses the last stored position and sends a buffer start even when playback is not marked as
	 * playing.
	 */
	fun onBufferStart() {
		mediaHelper?.let { helper ->
			val position = resolvePosition()
			helper.bufferStart(position)
		}
	}

	fun pause(ms: Long?) {
		mediaHelper?.let { helper ->
			if (playing) {
				playing = false
				helper.playbackPaused(resolvePosition(ms))
			}
		}
	}

	/**
	 * Sends a stop whatever the playing state. Because started is left set, the next play sends a
	 * resume instead of a start.
	 */
	fun stopPlayback() {
		mediaHelper?.let { helper ->
			helper.playbackStopped(resolvePosition())
			playing = false
		}
	}

	/**
	 * A second call while already playing sends nothing.
	 */
	fun play(ms: Long?) {
		mediaHelper?.let { helper ->
			if (!playing) {
				val position = resolvePosition(ms)

				if (started) {
					helper.playbackResumed(position)
				} else {
					helper.playbackStart(position)
				}
				started = true
				playing = true
			}
		}
	}

	/**
	 * For example, with a stored duration of 0, passing 1800000 replaces only av_content_duration
	 * and reapplies all the other properties unchanged.
	 */
	fun updateDuration(duration: Long) {
		mediaHelper?.let { helper ->
			helper.setProps(*props.map { prop ->
				if (prop.name == PropertyName("av_content_duration")) {
					Property(PropertyName("av_content_duration"), duration)
				} else {
					prop
				}
			}.toTypedArray())
		}
	}

	companion object {
		private val logger = LoggerFactory.getLogger(PianoMediaTracker::class.java)
		/**
		 * Each access builds a new array that maps 0 to 10 and 1 to 60.
		 */
		private val Companion.mediaTrackingHeartbeat get() =
			SparseLongArray().apply {
				put(0, 10L)
				put(1, 60L)
			}
		/**
		 * Builds a new single-entry array on each access, mapping 0 to 5.
		 */
		private val Companion.mediaBufferTrackingHeartbeat get() =
			SparseLongArray().apply {
				put(0, 5L)
			}
	}

}
