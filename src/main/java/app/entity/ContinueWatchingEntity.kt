/*
 * Room row recording where playback of a product stopped, with its offset, total duration and the
 * chosen audio and subtitle languages.
 */
package app.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Leaving cwId at 0 lets Room assign the next key on insert.
 */
@Entity
data class ContinueWatchingEntity (
        @PrimaryKey(autoGenerate = true)
        val cwId: Long = 0,
        val productId: String,
        val plurimediaId: String?,
        val duration: Long,
        val watchingOffset: Long,
        val language: String?,
        val subtitlesLanguage: String?,
        val seriesId: String?,
        val seasonId: String?
)
