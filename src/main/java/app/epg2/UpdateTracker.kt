/*
 * Decides when a named feature's content should be refreshed, combining the last successful update
 * stored through the DAO with in-memory attempt state. markInProgress blocks further checks,
 * markUpdated records an attempt time that throttles retries by minIntervalMs, and saveUpdateEntry
 * stores a success. The in-memory fields start fresh with each instance.
 */
package app.epg2

import app.channel.dao.LastUpdateQueryDao
import app.entity.LastUpdateEntity
import kotlin.random.Random

/**
 * Generic content update manager with randomized delay and configurable interval.
 */
class UpdateTracker(
    private val lastUpdateDao: LastUpdateQueryDao,
    private val featureName: String,
    private val minIntervalMs: Long,
    private val baseDelayMs: Long = 10 * 60 * 1000L, // 10 minutes
    private val jitterMs: Long = 30 * 60 * 1000L     // 30 minutes
) {
    /**
     * -1 means no recorded attempt, which makes timeSinceAttempt roughly the current epoch time.
     */
    private var lastAttemptMs: Long = -1L
    private var forced: Boolean = false
    private var state = UpdateState.IDLE

    enum class UpdateState { IN_PROGRESS, IDLE }

    companion object {
        private val log: org.slf4j.Logger = org.slf4j.LoggerFactory.getLogger(UpdateTracker::class.java)
    }

    // Returns the time since the last update.
    suspend fun timeSinceUpdate(): Long {
        val entry = lastUpdateDao.findLastUpdate(featureName)
        // With no stored entry and no attempt, the baseline is 0, so the result is the full epoch
        // time.
        val lastUpdate = maxOf(lastAttemptMs, entry?.lastUpdate ?: 0L)
        return System.currentTimeMillis() - lastUpdate
    }

    fun isInProgress(): Boolean = (state == UpdateState.IN_PROGRESS)

    /**
     * Determines whether content should be updated based on interval + random delay.
     */
    suspend fun shouldUpdate(): Boolean {
        if (isInProgress()) return false
        val lastEntry = lastUpdateDao.findLastUpdate(featureName)
        val now = System.currentTimeMillis()
        val timeSinceAttempt = now - lastAttemptMs
        // A forced retry skips minIntervalMs and the stored date, but only after a minute has
        // passed since the attempt.
        return if (forced && timeSinceAttempt > 60_000L) {
            true
        } else if (timeSinceAttempt < minIntervalMs) {
            false
        } else {
            // Random.nextLong requires jitterMs greater than baseDelayMs; with the defaults the
            // threshold falls between 6h10m and 6h40m and is drawn anew on each call.
            val randomDelay = 6 * 60 * 60 * 1000L + Random.nextLong(baseDelayMs, jitterMs)
            lastEntry == null || (System.currentTimeMillis() - lastEntry.lastUpdate > randomDelay)
        }
    }

    suspend fun saveUpdateEntry() {
        state = UpdateState.IDLE
        lastUpdateDao.upsert(arrayOf(LastUpdateEntity(featureName, "", System.currentTimeMillis())))
    }

    /**
     * Marks the state to updating.
     */
    fun markInProgress() {
        state = UpdateState.IN_PROGRESS
        // Clearing the attempt time means the next check is throttled only once markUpdated runs
        // again.
        lastAttemptMs = -1L
        forced = false
    }

    /**
     * Should be called after an update attempt.
     */
    fun markUpdated(force: Boolean = false) {
        forced = force
        state = UpdateState.IDLE
        lastAttemptMs = System.currentTimeMillis()
    }

    suspend fun clearEntry() {
        state = UpdateState.IDLE
        lastAttemptMs = -1L
        forced = false
        lastUpdateDao.deleteByFeature(featureName)
    }

    fun isForced(): Boolean = forced
}
