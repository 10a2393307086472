/*
 * Holds a product's watch position within its duration, plus language, subtitles, series and
 * season ids.
 */
package app.catalog

data class ContinueWatching(
    val productId: String,
    val plurimediaId: String?,
    val duration: Long,
    val watchingOffset: Long,
    val language: String?,
    val subtitlesLanguage: String?,
    val seriesId: String?,
    val seasonId: String?
)
