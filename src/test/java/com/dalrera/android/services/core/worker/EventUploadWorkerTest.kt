/*
 * Runs the realtime-tag upload worker outside WorkManager and checks the tag store around it. The
 * first test stores two tags through the services' DAO. It builds WorkerParameters by hand from
 * the request's input and runs doWork against a newly started local backend. Then it checks what
 * the sync store received and that the DAO is left empty. The second test seeds a session row with
 * raw SQL plus two tags, checks the profile repository's tag count, and deletes those tags in
 * finally.
 */
package com.dalrera.android.services.core.worker

import android.content.Context
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.dalrera.android.services.core.internal.data.RealtimeTag
import com.dalrera.android.services.core.repository.ServicesRepositoryInjector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.server.LocalBackend
import stubs.server.SyncStore
import java.util.UUID
import java.util.concurrent.Executors

/** The realtime-tag upload as WorkManager runs it: the stored tags reach reporttags and are cleared. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class EventUploadWorkerTest {

    @Test(timeout = 120000)
    fun theUploadActionSendsTheStoredTagsAndClearsThem() {
        val app = RuntimeEnvironment.getApplication()
        val dao = ServicesRepositoryInjector.getInstance().databaseProvider.database.sessionTagDao()
        // Saving is a suspend call, so it runs blocking before the worker is built; both tags
        // share session s1 and differ only in key.
        runBlocking {
            dao.saveRealtimeTag(RealtimeTag(sessionId = "s1", type = "player", key = "play", value = "bfmtv"))
            dao.saveRealtimeTag(RealtimeTag(sessionId = "s1", type = "player", key = "stop", value = "bfmtv"))
        }
        // The request is used only for its workSpec input, which carries the upload action string
        // into the parameters.
        val request = EventUploadWorker.createRequest("com.dalrera.android.services.core.upload.realtime", 0)
        val executor = Executors.newSingleThreadExecutor()
        // The worker is constructed directly below, so this factory, which creates none, only
        // fills the parameters.
        val factory = object : WorkerFactory() {
            override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters): ListenableWorker? = null
        }
        // The progress and foreground updaters throw if called, so the test fails should the
        // worker report progress or ask for the foreground.
        val params = WorkerParameters(UUID.randomUUID(), request.workSpec.input, emptyList(), WorkerParameters.RuntimeExtras(), 1, 0,
            executor, Dispatchers.Default, WorkManagerTaskExecutor(executor), factory,
            ProgressUpdater { _, _, _ -> error("no progress") }, ForegroundUpdater { _, _, _ -> error("not in the foreground") })

        // The backend lives only for the upload; use closes it even when an assertion fails.
        LocalBackend().start().use { backend ->
            assertEquals(ListenableWorker.Result.success(), runBlocking { EventUploadWorker(app, params).doWork() })

            val received = SyncStore.of(backend).tags
            // The tags arrive in the order they were saved, play before stop.
            assertEquals(listOf("play", "stop"), received.map { it.get("key").asString })
            assertEquals(listOf("bfmtv", "bfmtv"), received.map { it.get("value").asString })
        }
        // Checked after the backend closed: at most 100 stored tags are loaded back, and none
        // remain after the upload.
        assertEquals(0, runBlocking { dao.loadRealtimeTag(100) }.size)
    }

    @Test
    fun theTagCountKeepsTheSessionAndItsTags() = runBlocking {
        val injector = ServicesRepositoryInjector.getInstance()
        val dao = injector.databaseProvider.database.sessionTagDao()
        // The session row is inserted with session_ts as its only given column, so loadSession has
        // a row to return.
        injector.databaseProvider.database.openHelper.writableDatabase.execSQL("INSERT INTO session (session_ts) VALUES (1700000000)")
        dao.saveRealtimeTag(RealtimeTag(sessionId = "s1", type = "player", key = "play", value = "bfmtv"))
        dao.saveRealtimeTag(RealtimeTag(sessionId = "s1", type = "player", key = "stop", value = "bfmtv"))
        try {
            // The expected 2 matches exactly the tags saved here, so no other tags may be stored
            // when this runs.
            assertEquals(2, injector.profileRepository.getTagCount())
            assertNotNull(dao.loadSession())
        } finally {
            // Deletes the tags loaded back, up to 100, whatever the assertions did; the inserted
            // session row is left in place.
            dao.deleteTags(dao.loadRealtimeTag(100))
        }
    }
}
