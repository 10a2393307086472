/*
 * Drives the job service under Robolectric while the backend stub runs. Each test builds the
 * service for an intent, calls its onHandleWork by reflection, then opens the on-disk CDN database
 * to see what the action wrote. The second test swaps in a job scheduler that records what the
 * settings action queues. It then replays each recorded intent through the same handling path
 * before the backend closes.
 */
package com.dalrera.android.services.core.sfr.service

import android.app.JobSchedulerImpl
import android.app.job.JobInfo
import android.app.job.JobWorkItem
import android.content.Context
import android.content.Intent
import androidx.room.Room
import app.service2.ApplicationSettings
import com.dalrera.android.services.core.sfr.database.CdnDatabase
import com.dalrera.android.services.core.sfr.ws.model.SplashPictureWsModel
import core.sfr.CoreSfr
import core.sfr.CoreSfrCallback
import core.sfr.CoreSfrConfig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.LocalBackend

/** The CDN sync's job service as the job queue runs it: each action's work lands in the CDN database. */
@RunWith(RobolectricTestRunner::class)
class CoreSfrJobServiceTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Built before every test, ahead of any intent handled. The callback object overrides
        // nothing, so every callback keeps its default.
        CoreSfr.newBuilder()
            .setSettings(ApplicationSettings.builder().context(app).build())
            .setConfig(CoreSfrConfig())
            .setCallback(object : CoreSfrCallback {})
            .build()
    }

    /** Runs one queued intent through the service the way the queue hands it over. */
    private fun handle(intent: Intent) {
        // create() runs the service's onCreate first. onHandleWork is not reachable from here, so
        // it is looked up by reflection and made accessible. The same intent is given to both the
        // service builder and the call.
        val service = Robolectric.buildService(CoreSfrJobService::class.java, intent).create().get()
        CoreSfrJobService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }.invoke(service, intent)
    }

    /**
     * Every action shares one prefix. The name is its suffix, such as "application" or
     * "splash.settings".
     */
    private fun action(name: String) = Intent(app, CoreSfrJobService::class.java).setAction("com.dalrera.android.services.core.sfr.$name")

    /**
     * Opens the same file name the service writes to. The finally block closes the database even
     * when an assertion inside the block throws.
     */
    private fun <T> cdnDatabase(block: (CdnDatabase) -> T): T {
        val db = Room.databaseBuilder(app, CdnDatabase::class.java, "cdn-sr.db").build()
        return try { block(db) } finally { db.close() }
    }

    @Test(timeout = 120000)
    fun applicationActionStoresTheServedListInTheDeviceLanguage() {
        // use closes the backend once the intent is handled, before the database is read.
        LocalBackend().start().use { handle(action("application")) }

        // Reads the table through the raw SQLite helper, collecting the first column row by row
        // until the cursor runs out.
        val names = cdnDatabase { db ->
            db.openHelper.readableDatabase.query("SELECT appName FROM dalrera_core_sfr_application").use { c ->
                generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
            }
        }
        // A single name comes out: only the entry in the device's language is stored.
        assertEquals(listOf("News"), names)
    }

    @Test(timeout = 120000)
    fun splashSettingsQueueOnePictureJobPerLanguageOrientationAndImageUnderTheIdPlusThree() {
        // Pairs of job id and queued intent, in the order the service enqueues them.
        val queued = mutableListOf<Pair<Int, Intent>>()
        // records what the service queues (the framework's scheduler keeps one job per id)
        shadowOf(app).setSystemService(Context.JOB_SCHEDULER_SERVICE, object : JobSchedulerImpl(app, null) {
            // Every job is recorded and reported as accepted, so nothing actually runs until the
            // test replays it.
            override fun enqueue(job: JobInfo, work: JobWorkItem): Int { queued += job.id to work.intent; return RESULT_SUCCESS }
        })

        LocalBackend().start().use {
            // The id extra is 100, so every picture job must go under 100 + 3 = 103.
            handle(action("splash.settings").putExtra("sjs_bki_jis", 100))
            // served: 2 languages x 1 orientation x 2 images
            assertEquals(List(4) { 103 }, queued.map { it.first })
            // Each queued intent carries its picture as a parcelable extra; the !! fails the test
            // if one lacks it.
            val pictures = queued.map { it.second.getParcelableExtra("sjs_bkp_sp", SplashPictureWsModel::class.java)!! }
            // The language is the outer loop and the image index the inner one.
            assertEquals(listOf("fr/0", "fr/1", "en/0", "en/1"), pictures.map { "${it.language}/${it.index}" })
            queued.forEach { handle(it.second) }
        }

        // each picture job fetches only the pictures in the device's language (English here)
        cdnDatabase { db ->
            runBlocking {
                // Indices 0 and 1 are the two images of served version 3.
                for (index in 0..1) {
                    assertEquals(1, db.splashDao().countPicture(index, 3, "en", "portrait"))
                    assertEquals(0, db.splashDao().countPicture(index, 3, "fr", "portrait"))
                }
            }
        }
    }
}
