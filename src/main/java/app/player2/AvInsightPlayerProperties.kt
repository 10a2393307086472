package app.player2

/**
 * Player identity sent alongside the content properties of every tracked session.
 */
data class AvInsightPlayerProperties(
	/**
	 * Player name
	 */
	val avPlayer: String,

	/**
	 * Player version
	 */
	val avPlayerVersion: String
)
