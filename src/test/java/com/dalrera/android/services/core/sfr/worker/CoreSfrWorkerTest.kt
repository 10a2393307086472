/*
 * Runs CoreSfrWorker's doWork directly against the backend stub, with WorkerParameters built by
 * hand instead of a WorkManager instance. CoreSfr is set up first, with splash fetching on and a
 * report callback that records every event. The test can then check both the worker's result and
 * what it reported. Afterwards it opens the CDN database by file name and reads back the stored
 * settings and the picture count for each image.
 */
package com.dalrera.android.services.core.sfr.worker

import android.content.Context
import androidx.room.Room
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.report.callback.ReportCallback
import app.service2.ApplicationSettings
import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.services.core.sfr.database.CdnDatabase
import com.dalrera.android.services.core.sfr.ws.model.SplashSettingsWsModel
import core.sfr.CoreSfr
import core.sfr.CoreSfrCallback
import core.sfr.CoreSfrConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.LocalBackend
import java.util.UUID
import java.util.concurrent.Executors

/** The background sync as WorkManager runs it: the CDN's splash settings and the pictures of their version in the device's language land in the CDN database. */
@RunWith(RobolectricTestRunner::class)
class CoreSfrWorkerTest {

    @Test
    fun splashSyncStoresTheServedSettingsAndPictures() {
        val app = RuntimeEnvironment.getApplication()
        val events = mutableListOf<Event>()
        // Must be built before the worker runs. Splash fetching is switched on here through the
        // config.
        CoreSfr.newBuilder()
            .setSettings(ApplicationSettings.builder().context(app).build())
            .setConfig(CoreSfrConfig(enableSplashFetching = true))
            .setCallback(object : CoreSfrCallback {
                // Records events in arrival order, so the whole list of keys can be compared at
                // once.
                override fun reportCallback() = object : ReportCallback {
                    override fun onEvent(event: Event) { events += event }
                }
            })
            .build()
        // the request the sync schedules when the app goes to the background
        val request = CoreSfrWorker.createWorkRequest(true, false, false)
        // This one thread serves as the worker's background executor and as the base of its task
        // executor.
        val executor = Executors.newSingleThreadExecutor()
        // Returns null for any class; the test constructs the worker itself.
        val factory = object : WorkerFactory() {
            override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters): ListenableWorker? = null
        }
        // Takes the request's input data, no tags, run attempt 1 and generation 0. The progress
        // and foreground updaters throw, so any such call from the worker fails the test.
        val params = WorkerParameters(UUID.randomUUID(), request.workSpec.input, emptyList(), WorkerParameters.RuntimeExtras(), 1, 0,
            executor, Dispatchers.Default, WorkManagerTaskExecutor(executor), factory,
            ProgressUpdater { _, _, _ -> error("no progress") }, ForegroundUpdater { _, _, _ -> error("not in the foreground") })

        // The backend only runs while doWork does and is closed before the database is checked.
        val result = LocalBackend().start().use { runBlocking { CoreSfrWorker(app, params).doWork() } }

        assertEquals(ListenableWorker.Result.success(), result)
        // Exactly one event is reported, and its key names the same version 3 that is checked
        // below.
        assertEquals(listOf("updated_v3"), events.map { it.key })
        // Same file name the job service test opens, so this reads what the worker stored.
        val db = Room.databaseBuilder(app, CdnDatabase::class.java, "cdn-sr.db").build()
        val dao = db.splashDao()
        runBlocking {
            assertEquals(3, (dao.getSettings() as SplashSettingsWsModel).splashVersion)
            // each image of the served version, in the device's language (English here) only
            for (index in 0..1) {
                assertEquals(1, dao.countPicture(index, 3, "en", "portrait"))
                assertEquals(0, dao.countPicture(index, 3, "fr", "portrait"))
            }
        }
        db.close()
    }
}
