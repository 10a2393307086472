/*
 * Holds the content fields sent with each media analytics event. PianoMediaTracker turns every
 * field into one named property, and the keyword list becomes an array value.
 */
package app.player2

data class AvInsightContentProperties(
	val avContentId: String,
	val avContent: String,
	val avContentType: String,
	val avContentDuration: Long,
	val avChannel: String,
	val avPublicationDate: String,
	val avEpisode: String,
	val avShow: String,
	val avContentGenre: String,
	val avBroadcastingType: String,
	val avEpisodeId: String,
	val avShowSeason: String,
	val avPlayerPosition: String,
	val avUrl: String,
	val avKeywords: List<String>,
	val avContentTheme1: String,
	val avContentTheme2: String,
	val avContentTheme3: String
)
