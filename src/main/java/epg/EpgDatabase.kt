/*
 * Serves broadcast listings from one SQLite file, epgdb.sqlite in the app's files directory. The
 * public suspend functions each hold a shared mutex and do their file work on the IO dispatcher.
 * Lookups turn a channel id and a millisecond timestamp into a raw SQL string in seconds and pass
 * it to queryBroadcast or queryBroadcasts. Those open the file lazily through openDatabaseIfExists
 * and map rows with readBroadcast. A failed query deletes the file and reports through
 * EventTracker, so later lookups come back null or empty until replaceDatabase installs a new
 * file.
 */
package epg

import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import app.device.EventTracker
import app.live.AuthService
import entity.ProgramEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import app.resources.Strings
import java.io.File

/**
 * context supplies the files directory and error strings, callback supplies the tracker passed to
 * every EventTracker call, and serviceNamePrefix is placed inside the event name reported when an
 * installed database holds no programs.
 */
class EpgDatabase(
    private val context: Context,
    private val callback: AuthService,
    private val serviceNamePrefix: String
) {

    /**
     * One shared handle, opened lazily and reused while open; closeAndDeleteFile and
     * replaceDatabase set it back to null.
     */
    private var database: SQLiteDatabase? = null
    /**
     * The public suspend calls take this lock so that a replace or delete cannot close the shared
     * handle while another locked call is reading through it.
     */
    private val mutex = Mutex()

    /**
     * Matches the broadcast airing at timestamp (seconds), up to nextCount broadcasts starting at
     * or after it, and up to previousCount that ended at or before it, each picked by a
     * BroadcastId subquery joined with OR and sorted by StartDate. Example: previousCount 2 and
     * nextCount 3 give at most 6 rows; if the current broadcast starts exactly at timestamp it is
     * also in the upcoming set, so at most 5.
     */
    private fun buildWindowQuery(
        channelId: String,
        timestamp: Long,
        previousCount: Int,
        nextCount: Int
    ): String {
        val queryBuilder = StringBuilder()
        queryBuilder.append(
            "SELECT DISTINCT BroadcastId, PlurimediaId, ChannelId, StartDate, EndDate, Title, Category, Picture, PictureWithTitle, IsPrimeTime1, IsLive, NextBroadcastId, IsRestartable, SubTitle, SeasonNumber, EpisodeNumber, MoralityLevel, EventName, EventPlace, EventDate, ChampionshipName, ChampionshipRound, IsMultiplexable, OptaId, OptaSdApiId, Genre FROM broadcasts WHERE "
        )
        // sqlEscapeString wraps the id in single quotes and doubles any quote inside, so the id is
        // read as a literal.
        queryBuilder.append("ChannelId=${DatabaseUtils.sqlEscapeString(channelId)} ")
        queryBuilder.append("AND ")
        queryBuilder.append("(")

        // Next queries
        if (nextCount > 0) {
            queryBuilder.append("BroadcastId IN ")
            queryBuilder.append("(")
            queryBuilder.append(
                buildUpcomingQuery(
                    column = "BroadcastId", channelId = channelId, startTimestamp = timestamp, limit = nextCount
                )
            )
            queryBuilder.append(") ")
            // The trailing OR is safe because the current-broadcast clause is always appended
            // next.
            queryBuilder.append("OR ")
        }

        // Current query
        queryBuilder.append("BroadcastId = ")
        // Scalar subquery: when several broadcasts span timestamp SQLite uses the first row it
        // produces, and when none does it yields NULL, which matches no row.
        queryBuilder.append("(")
        queryBuilder.append("SELECT BroadcastId FROM broadcasts WHERE ")
        queryBuilder.append("ChannelId=${DatabaseUtils.sqlEscapeString(channelId)} ")
        queryBuilder.append("AND ")
        queryBuilder.append("StartDate<=$timestamp ")
        queryBuilder.append("AND ")
        queryBuilder.append("EndDate>=$timestamp ")
        queryBuilder.append(") ")

        // Previous queries
        if (previousCount > 0) {
            // Previous rows are only added when previousCount is above zero, so a zero count adds
            // no LIMIT 0 subquery.
            queryBuilder.append("OR ")
            queryBuilder.append("BroadcastId IN ")
            queryBuilder.append("(")
            queryBuilder.append(
                buildPreviousQuery(
                    column = "BroadcastId", channelId = channelId, startTimestamp = timestamp, limit = previousCount
                )
            )
            queryBuilder.append(") ")
        }

        queryBuilder.append(")")
        queryBuilder.append("ORDER BY StartDate ")

        return queryBuilder.toString()
    }

    /**
     * Callers already hold the mutex; this opens the file read-write only when it exists and the
     * cached handle is not open. An open failure is reported only if the file is still present,
     * and null is returned either way.
     */
    private suspend fun openDatabaseIfExists(): SQLiteDatabase? = withContext(Dispatchers.IO) {
        try {
            if (databaseExists()) {
                if (database?.isOpen != true) {
                    database = SQLiteDatabase.openDatabase(
                        /* path = */ getDatabaseFilePath(),
                        /* factory = */ null,
                        /* flags = */ SQLiteDatabase.OPEN_READWRITE
                    )
                }
                database
            } else {
                null
            }
        } catch (e: Exception) {
            if (databaseExists()) {
                EventTracker.reportError(
                    callback.getWsCallTracker(),
                    context.getString(Strings.DB_OPEN_ERROR),
                    throwable = e
                )
            }
            null
        }
    }

    private fun getDatabaseFilePath(): String =
        context.filesDir.toString() + File.separator + "epgdb.sqlite"

    /**
     * Runs under the caller's lock; after it, databaseExists is false and every lookup returns
     * null or empty.
     */
    private fun closeAndDeleteFile() {
        if (database?.isOpen == true) database?.close()
        val databaseFile = File(getDatabaseFilePath())
        if (databaseFile.exists()) {
            databaseFile.delete()
        }
        database = null
    }

    /**
     * StartDate ascending with LIMIT keeps the nearest limit broadcasts starting at or after
     * startTimestamp.
     */
    private fun buildUpcomingQuery(column: String, channelId: String, startTimestamp: Long, limit: Int): String {
        return StringBuffer()
            .append("SELECT $column FROM broadcasts WHERE ")
            .append("ChannelId=${DatabaseUtils.sqlEscapeString(channelId)} ")
            .append("AND ")
            .append("StartDate>=$startTimestamp ")
            .append("ORDER BY StartDate LIMIT $limit")
            .toString()
    }

    /**
     * Sorting descending before LIMIT keeps the limit most recent broadcasts that ended by
     * startTimestamp; the outer window query puts them back in ascending order.
     */
    private fun buildPreviousQuery(column: String, channelId: String, startTimestamp: Long, limit: Int): String {
        return StringBuffer()
            .append("SELECT $column FROM broadcasts WHERE ")
            .append("ChannelId=${DatabaseUtils.sqlEscapeString(channelId)} ")
            .append("AND ")
            .append("EndDate<=$startTimestamp ")
            .append("ORDER BY StartDate DESC LIMIT $limit")
            .toString()
    }

    /**
     * Keeps the last readable row, so with the StartDate ordering of the current-broadcast query
     * the latest-starting match wins. readBroadcast returns null instead of throwing, so the inner
     * catch only ends iteration on cursor errors and keeps what was read.
     */
    private suspend fun queryBroadcast(query: String): ProgramEntity? = withContext(Dispatchers.IO) {
        val start = System.currentTimeMillis()
        val db = openDatabaseIfExists()
        var broadcast: ProgramEntity? = null
        if (db != null) {
            try {
                val cursor = db.rawQuery(query, null)
                try {
                    while (cursor.moveToNext()) {
                        readBroadcast(cursor)?.let {
                            broadcast = it
                        }
                    }
                } catch (_: Exception) {
                    // Rows that fail to read are skipped
                } finally {
                    cursor.close()
                }
            } catch (e: Exception) {
                // A failing rawQuery marks the file as unusable: it is deleted so later calls stop
                // querying it until replaceDatabase succeeds.
                closeAndDeleteFile()
                EventTracker.reportError(
                    callback.getWsCallTracker(),
                    context.getString(Strings.DB_QUERY_ERROR),
                    throwable = e
                )
            }
        }
        broadcast
    }

    /**
     * Both bounds are inclusive, so at a handover both programs match: A ending at 1000 and B
     * starting at 1000 both match t=1000, and queryBroadcast returns B because it comes last.
     */
    private fun buildCurrentBroadcastQuery(channelId: String, timestamp: Long): String {
        return StringBuffer()
            .append("SELECT DISTINCT BroadcastId, PlurimediaId, ChannelId, StartDate, EndDate, Title, Category, Picture, PictureWithTitle, IsPrimeTime1, IsLive, NextBroadcastId, IsRestartable, SubTitle, SeasonNumber, EpisodeNumber, MoralityLevel, EventName, EventPlace, EventDate, ChampionshipName, ChampionshipRound, IsMultiplexable, OptaId, OptaSdApiId, Genre FROM broadcasts WHERE ")
            .append("ChannelId=${DatabaseUtils.sqlEscapeString(channelId)} ")
            .append("AND ")
            .append("StartDate<=$timestamp AND EndDate>=$timestamp ")
            .append("ORDER BY StartDate ")
            .toString()
    }

    /**
     * Column indexes follow the fixed SELECT list used by every broadcast query here, so
     * reordering that list would misplace fields; any read exception makes this row null and it is
     * skipped.
     */
    private fun readBroadcast(cursor: Cursor): ProgramEntity? {
        return try {
            val id = cursor.getString(0)
            val plurimediaId = cursor.getString(1)
            val channelId = cursor.getString(2)

            // On veut des millisecondes ont les repasse a l'EPG
            val startDate = cursor.getLong(3).times(1000L)
            val endDate = cursor.getLong(4).times(1000L)

            val title = cursor.getString(5)
            val category = cursor.getString(6)
            val poster = cursor.getString(7)
            val posterWithTitle = cursor.getString(8)
            // Flags are stored as integers and only the value 1 counts as true.
            val isPrimeTime = cursor.getInt(9) == 1
            val isLive = cursor.getInt(10) == 1
            val nextBroadcastId = cursor.getString(11)
            val isRestartable = cursor.getInt(12) == 1
            val subTitle = cursor.getString(13)
            val seasonNumber = cursor.getInt(14)
            val episodeNumber = cursor.getInt(15)
            val moralityLevel = cursor.getInt(16)
            val eventName = cursor.getString(17)
            val eventPlace = cursor.getString(18)
            val eventDate = cursor.getString(19)
            val championshipName = cursor.getString(20)
            val championshipRound = cursor.getString(21)
            val isMultiplexable = cursor.getInt(22) == 1
            val optaId = cursor.getString(23)
            val optaSdApiId = cursor.getString(24)
            val genre = cursor.getString(25)

            ProgramEntity(
                broadcastId = id,
                plurimediaId = plurimediaId,
                channelId = channelId,
                startDate = startDate,
                endDate = endDate,
                title = title,
                category = category,
                picture = poster,
                pictureWithTitle = posterWithTitle,
                isPrimeTime1 = isPrimeTime,
                isLive = isLive,
                nextBroadcastId = nextBroadcastId,
                isRestartable = isRestartable,
                subTitle = subTitle,
                seasonNumber = seasonNumber,
                episodeNumber = episodeNumber,
                moralityLevel = moralityLevel,
                eventName = eventName,
                eventPlace = eventPlace,
                eventDate = eventDate,
                championshipName = championshipName,
                championshipRound = championshipRound,
                isMultiplexable = isMultiplexable,
                optaId = optaId,
                optaSdApiId = optaSdApiId,
                genre = genre
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Same flow as queryBroadcast but collects every readable row in query order; on a query
     * failure the file is deleted and the list stays empty.
     */
    private suspend fun queryBroadcasts(query: String): List<ProgramEntity> = withContext(Dispatchers.IO) {
        val start = System.currentTimeMillis()
        val db = openDatabaseIfExists()
        val entities = arrayListOf<ProgramEntity>()
        if (db != null) {
            try {
                val cursor = db.rawQuery(query, null)
                try {
                    while (cursor.moveToNext()) {
                        readBroadcast(cursor)?.let {
                            entities.add(it)
                        }
                    }
                } catch (_: Exception) {
                    // Rows that fail to read are skipped
                } finally {
                    cursor.close()
                }
            } catch (e: Exception) {
                closeAndDeleteFile()
                EventTracker.reportError(
                    callback.getWsCallTracker(),
                    context.getString(Strings.DB_QUERY_ERROR),
                    throwable = e
                )
            }
        }
        entities
    }

    /**
     * Overlap test over [fromTime, toTime] in seconds: with 100 to 200, a broadcast from 50 to 100
     * is included because its EndDate 100 is at least fromTime, and one from 200 to 300 because
     * its StartDate 200 is at most toTime.
     */
    private fun buildBroadcastsBetweenQuery(channelId: String, fromTime: Long, toTime: Long): String {
        return StringBuffer()
            .append("SELECT DISTINCT BroadcastId, PlurimediaId, ChannelId, StartDate, EndDate, Title, Category, Picture, PictureWithTitle, IsPrimeTime1, IsLive, NextBroadcastId, IsRestartable, SubTitle, SeasonNumber, EpisodeNumber, MoralityLevel, EventName, EventPlace, EventDate, ChampionshipName, ChampionshipRound, IsMultiplexable, OptaId, OptaSdApiId, Genre FROM broadcasts WHERE ")
            .append("ChannelId=${DatabaseUtils.sqlEscapeString(channelId)} ")
            .append("AND ")
            .append("StartDate<=$toTime AND EndDate>=$fromTime ")
            .append("ORDER BY StartDate ")
            .toString()
    }

    // region API publique
    suspend fun replaceDatabase(path: String): Boolean = withContext(Dispatchers.IO) {
        // The current file is closed and deleted before the new file is moved into place, so if
        // the rename or later checks fail no usable database remains and the result stays false.
        mutex.withLock {
            val currentDbFile = File(getDatabaseFilePath())
            if (database?.isOpen == true) database?.close()
            database = null
            if (currentDbFile.exists()) {
                currentDbFile.delete()
            }
            val newDbFile = File(path)
            newDbFile.renameTo(currentDbFile)

            var result = false
            val db = openDatabaseIfExists()
            if (db != null) {
                try {
                    // Each column is added in its own runCatching so a column that already exists
                    // fails alone and the rest are still added; readBroadcast expects all 26
                    // selected columns.
                    runCatching { db.execSQL("ALTER TABLE broadcasts ADD COLUMN EventName TEXT") }
                    runCatching { db.execSQL("ALTER TABLE broadcasts ADD COLUMN EventPlace TEXT") }
                    runCatching { db.execSQL("ALTER TABLE broadcasts ADD COLUMN EventDate TEXT") }
                    runCatching { db.execSQL("ALTER TABLE broadcasts ADD COLUMN ChampionshipName TEXT") }
                    runCatching { db.execSQL("ALTER TABLE broadcasts ADD COLUMN ChampionshipRound TEXT") }
                    runCatching { db.execSQL("ALTER TABLE broadcasts ADD COLUMN IsMultiplexable boolean") }
                    runCatching { db.execSQL("ALTER TABLE broadcasts ADD COLUMN OptaId TEXT") }
                    runCatching { db.execSQL("ALTER TABLE broadcasts ADD COLUMN OptaSdApiId TEXT") }
                    runCatching { db.execSQL("ALTER TABLE broadcasts ADD COLUMN Genre TEXT") }
                } catch (_: Exception) {
                    // Ignored: the columns may already exist
                }
                // The row count only drives an event: an empty broadcasts table is reported as
                // no_program but still returns true.
                try {
                    // Check number of programs
                    val numberOfProgramsCursor = db.rawQuery("SELECT count(*) FROM broadcasts", null)
                    val numberOfPrograms = try {
                        if (numberOfProgramsCursor.moveToFirst() && !numberOfProgramsCursor.isNull(0)) {
                            numberOfProgramsCursor.getInt(0)
                        } else null
                    } catch (_: Exception) {
                        null
                    } finally {
                        numberOfProgramsCursor.close()
                    }
                    if (numberOfPrograms == null || numberOfPrograms <= 0) EventTracker.reportEvent(
                        callback.getWsCallTracker(),
                        "data_${serviceNamePrefix}_epg_version_v1",
                        "no_program"
                    )
                    // Test query
                    val cursor = db.rawQuery(
                        "SELECT BroadcastId, PlurimediaId, ChannelId, StartDate, EndDate, Title, Category, Picture, PictureWithTitle, IsPrimeTime1, IsLive, NextBroadcastId, IsRestartable, SubTitle, SeasonNumber, EpisodeNumber, MoralityLevel, EventName, EventPlace, EventDate, ChampionshipName, ChampionshipRound, IsMultiplexable, OptaId, OptaSdApiId, Genre FROM broadcasts LIMIT 1",
                        null
                    )
                    // rawQuery compiles the statement, so a missing column or table throws here;
                    // the cursor is closed without reading any row.
                    cursor.close()
                    result = true
                } catch (e: Exception) {
                    EventTracker.reportError(
                        callback.getWsCallTracker(),
                        context.getString(Strings.DB_REPLACE_ERROR),
                        throwable = e
                    )
                    // A file that fails the test query is deleted, leaving no database installed.
                    closeAndDeleteFile()
                }
            }
            result
        }
    }

    /**
     * Checks only that the file exists, without the lock and without opening it.
     */
    fun databaseExists(): Boolean = File(getDatabaseFilePath()).exists()

    /** The EPG ids of the channels the installed EPG has broadcasts for. */
    suspend fun getChannelIds(): List<String> = withContext(Dispatchers.IO) {
        // generateSequence stops at the first null, which comes at the end of the cursor or at a
        // NULL ChannelId, so ids after a NULL value are not returned; use closes the cursor.
        mutex.withLock {
            openDatabaseIfExists()?.rawQuery("select distinct ChannelId from broadcasts", null)?.use { cursor ->
                generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toList()
            } ?: emptyList()
        }
    }

    /**
     * Null and empty categories are dropped; a query failure deletes the file and returns what was
     * collected.
     */
    suspend fun loadCategories(): List<String> = withContext(Dispatchers.IO) {
        mutex.withLock {
            val categories = arrayListOf<String>()
            val db = openDatabaseIfExists()
            if (db != null) {
                try {
                    val cursor = db.rawQuery("select distinct Category from broadcasts", null)
                    try {
                        while (cursor.moveToNext()) {
                            val category = cursor.getString(0)
                            if (!category.isNullOrEmpty()) {
                                categories.add(category)
                            }
                        }
                    } catch (_: Exception) {
                        // Rows that fail to read are skipped
                    } finally {
                        cursor.close()
                    }
                } catch (e: Exception) {
                    closeAndDeleteFile()
                    EventTracker.reportError(
                        callback.getWsCallTracker(),
                        context.getString(Strings.DB_QUERY_ERROR),
                        throwable = e
                    )
                }
            }
            categories
        }
    }

    /**
     * Timestamps arrive in milliseconds and are truncated to seconds, so 1500999 becomes 1500; a
     * blank id returns null without taking the lock.
     */
    suspend fun getCurrentBroadcast(channelId: String, timestamp: Long): ProgramEntity? {
        if (channelId.isBlank()) return null

        return mutex.withLock {
            val query = buildCurrentBroadcastQuery(channelId, timestamp / 1000)
            queryBroadcast(query)
        }
    }

    suspend fun getBroadcastsBetween(channelId: String, fromTime: Long, toTime: Long): List<ProgramEntity> {
        if (channelId.isBlank()) return emptyList()

        return mutex.withLock {
            // Both bounds are truncated to seconds the same way before the overlap query.
            val query = buildBroadcastsBetweenQuery(channelId, fromTime / 1000, toTime / 1000)
            queryBroadcasts(query)
        }
    }

    /**
     * Locked so no reader is using the handle when it is closed and the file removed.
     */
    suspend fun deleteDatabase() = withContext(Dispatchers.IO) {
        mutex.withLock {
            closeAndDeleteFile()
        }
    }

    /**
     * Returns the window from buildWindowQuery in StartDate order; a blank id returns an empty
     * list without taking the lock.
     */
    suspend fun getBroadcastsAround(
        channelId: String,
        timestamp: Long,
        previousCount: Int,
        nextCount: Int
    ): List<ProgramEntity> {
        if (channelId.isBlank()) return emptyList()

        return mutex.withLock {
            val query = buildWindowQuery(
                channelId = channelId,
                timestamp = timestamp / 1000,
                previousCount = previousCount,
                nextCount = nextCount
            )
            queryBroadcasts(query)
        }
    }
    // endregion

    companion object {
        private val log: Logger =
            LoggerFactory.getLogger(EpgDatabase::class.java)
    }
}
