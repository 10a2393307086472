/*
 * Checks the background refresh with the real application under Robolectric. The first test reads
 * the unique periodic works the app queued at start. It then runs the channel and EPG workers
 * directly with hand-built WorkerParameters and checks the data they leave in the repositories.
 * The second test leaves the app and reads back the queued fetch work and its input from
 * WorkManager's database. It then runs the core worker with that input and opens the worker's Room
 * database to read what was stored.
 */
package com.beltenia.rmcbfmplay.core.worker

import androidx.room.Room
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.ProgressUpdater
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.dalrera.android.services.core.sfr.database.CdnDatabase
import com.dalrera.android.services.core.sfr.worker.CoreSfrWorker
import com.dalrera.android.services.core.sfr.ws.model.SplashSettingsWsModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import launcher.Launcher
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.UUID
import java.util.concurrent.TimeUnit
import testing.BackendRule
import testing.leaveTheApp

/**
 * The application schedules the channel and EPG refresh every 3 hours; each run refreshes its data.
 * Leaving the app queues the CDN sync of the splash and more-info settings.
 */
@RunWith(RobolectricTestRunner::class)
class RefreshWorkersTest {

    companion object {
        // Started before Robolectric creates the application, so its settings read backend.url.
        @ClassRule @JvmField val backend = BackendRule()
    }

    private val app get() = RuntimeEnvironment.getApplication() as RmcBfmPlayApplication

    /** What WorkManager hands a worker it starts; the workers here report no progress and run in no foreground. */
    private fun parameters(input: Data = Data.EMPTY): WorkerParameters {
        // WorkManager's own executors, task executor and worker factory are reused, so the worker
        // runs as if WorkManager had started it.
        val workManager = WorkManagerImpl.getInstance(app)
        // The arguments are a random id, the given input, no tags, run attempt 0 and generation 0.
        return WorkerParameters(UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
            workManager.configuration.executor, Dispatchers.Default, workManager.workTaskExecutor,
            workManager.configuration.workerFactory,
            ProgressUpdater { _, _, _ -> throw UnsupportedOperationException() },
            ForegroundUpdater { _, _, _ -> throw UnsupportedOperationException() })
    }

    /**
     * doWork is called on the test thread inside runBlocking, which bypasses WorkManager's
     * scheduling and constraints.
     */
    private fun run(worker: CoroutineWorker): ListenableWorker.Result = runBlocking { worker.doWork() }

    @Test
    fun channelsAndEpgAreRefreshedEveryThreeHoursWhileOnline() {
        for (name in listOf("channel_worker_tag", "epg_worker_tag")) {
            // single() fails if the name has no work queued, or more than one.
            val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().single()
            assertEquals(TimeUnit.HOURS.toMillis(3), work.periodicityInfo!!.repeatIntervalMillis)
            assertEquals(NetworkType.CONNECTED, work.constraints.requiredNetworkType)
        }

        // the channels of the plan are known once the channel worker ran (the cache the repository serves at once)
        assertEquals(ListenableWorker.Result.success(), run(ChannelWorker(app, parameters())))
        assertEquals("Canal Info", app.appComponent.liveChannelRepository().getThematicsByEpg("epg-info").single().title)

        // no EPG on the device until the EPG worker installed it; then the programme on air is found offline
        val epg = app.appComponent.liveEpgDataService()
        assertNull(runBlocking { epg.getCurrentProgram("epg-sport", false) })
        assertEquals(ListenableWorker.Result.success(), run(EpgWorker(app, parameters())))
        val onAir = runBlocking { epg.getCurrentProgram("epg-sport", false) }
        assertNotNull(onAir)
        // Besides being found, the returned programme must be the one airing at the current clock.
        assertTrue(onAir!!.isOnAir)
    }

    @Test
    fun leavingTheAppQueuesTheCdnSyncOfTheSplashAndMoreInfoSettings() {
        leaveTheApp(Launcher.start(Launcher.launchIntent(null)), back = false)
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("fetch_worker").get().single()
        // WorkInfo does not carry a work's input, so the input is read from the WorkSpec stored
        // under the same id. The DAO call runs on the IO dispatcher, off the main thread.
        val input = runBlocking(Dispatchers.IO) { WorkManagerImpl.getInstance(app).workDatabase.workSpecDao().getWorkSpec(work.id.toString())!!.input }
        assertEquals(NetworkType.CONNECTED, work.constraints.requiredNetworkType)

        // Run with the queued input, the worker performs the sync that leaving the app asked for.
        assertEquals(ListenableWorker.Result.success(), run(CoreSfrWorker(app, parameters(input))))
        // The worker's database is opened by its file name so the test can read what the worker
        // wrote; it is closed at the end.
        val db = Room.databaseBuilder(app, CdnDatabase::class.java, "cdn-sr.db").build()
        runBlocking(Dispatchers.IO) {
            // The stored settings are read back as the web service model, with splash version 3.
            assertEquals(3, (db.splashDao().getSettings() as SplashSettingsWsModel).splashVersion)
            assertTrue(db.moreInfoDao().count() > 0)
        }
        db.close()
    }
}
