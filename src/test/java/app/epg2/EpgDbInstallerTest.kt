/*
 * Runs the EPG flow against the BackendRule backend. EpgRepository fetches the version record and
 * the zip it names, and EpgDbInstaller installs that zip as an SQLite file whose broadcasts table
 * is then queried directly. The session EpgRepository wraps the version check and the download,
 * and it fetches the zip only once for a version it already holds. unzipDatabase is also given
 * hand-built zips to show which entries it extracts.
 */
package app.epg2

import android.database.sqlite.SQLiteDatabase
import app.epg.EpgRepository
import app.live.TestAccount
import app.live.session.LiveDataServiceConfig
import app.report.callback.ReportCallback
import com.dalrera.android.services.common.api.data.DataResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import testing.BackendRule

/** The EPG version check, the EPG zip download and its install as an SQLite file. */
@RunWith(RobolectricTestRunner::class)
class EpgDbInstallerTest {

    @get:Rule val backend = BackendRule()
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * The same backend URL is given for every base URL the config takes.
     */
    private val config get() = LiveDataServiceConfig("demoplay", "android", backend.baseUrl, backend.baseUrl, backend.baseUrl,
        "test-agent", deviceId = "phone", deviceName = "Phone")

    private fun remote() = EpgRepository(config, TestAccount("token-solo"))

    @Test
    fun theDownloadedEpgIsInstalledAndHoldsTheProgrammeOnAirNow() = runBlocking {
        val epg = remote()
        val version = (epg.fetchEpgVersionV1() as DataResult.Success).result
        assertTrue(version.isValid())
        val zip = (epg.fetchEpgZip(version.url!!) as DataResult.Success).result

        // installEpgDb returns the path of the installed database and removes the downloaded
        // epgDb.zip from filesDir.
        val path = EpgDbInstaller.installEpgDb(context, zip, object : ReportCallback {})!!
        assertTrue(path.endsWith(".sqlite"))
        assertFalse(File(context.filesDir, "epgDb.zip").exists())

        // StartDate and EndDate are compared in epoch seconds, hence the division by 1000.
        val now = System.currentTimeMillis() / 1000
        val hour = java.time.Instant.ofEpochSecond(now).atZone(java.time.ZoneId.systemDefault()).hour
        // The backend's guide changes programme at 6, 12 and 20 local time; at 14:00, for example,
        // the hour is 14, it fails the first two checks, and Le journal de midi is expected.
        val expected = when {
            hour < 6 -> "Info de la nuit"
            hour < 12 -> "Premiere edition"
            hour < 20 -> "Le journal de midi"
            else -> "Le grand debat"
        }
        // The query must match exactly one epg-info broadcast whose window contains now, with the
        // start inclusive and the end exclusive.
        SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT Title FROM broadcasts WHERE ChannelId = ? AND StartDate <= ? AND EndDate > ?",
                arrayOf("epg-info", now.toString(), now.toString())).use { c ->
                assertEquals(1, c.count)
                c.moveToFirst()
                assertEquals(expected, c.getString(0))
            }
        }
    }

    /** The app's EPG check downloads the file of a version it lacks, and not again while the backend names that version. */
    @Test
    fun anInstalledEpgVersionIsNotDownloadedAgain() = runBlocking {
        val epg = app.live.session.EpgRepository(context, config, TestAccount("token-solo"), false)
        assertTrue(epg.forceCheckNewVersion() is DataResult.Success)
        assertTrue(epg.forceCheckNewVersion() is DataResult.Success)
        synchronized(backend.received) {
            // Both version checks reach the backend, but only the first downloads a zip under
            // /epg/.
            assertEquals(2, backend.received.count { it.startsWith("GET /mobile/v1/epg/version") })
            assertEquals(1, backend.received.count { it.startsWith("GET /epg/") })
        }
    }

    @Test
    fun onlyASqliteEntryInsideTheTargetFolderIsExtracted() {
        val dir = File(context.filesDir, "unzip").apply { mkdirs() }
        // Each entry gets a single byte, which is enough for unzipDatabase to write a file.
        fun zipOf(vararg names: String) = File.createTempFile("epg", ".zip").apply {
            ZipOutputStream(outputStream()).use { out -> names.forEach { out.putNextEntry(ZipEntry(it)); out.write(1); out.closeEntry() } }
        }
        // A zip with no .sqlite entry gives no path, and an entry whose name climbs out with ../
        // gives none either and writes nothing beside the folder.
        assertEquals("", EpgDbInstaller.unzipDatabase(zipOf("readme.txt").path, dir.path))
        assertEquals("", EpgDbInstaller.unzipDatabase(zipOf("../outside.sqlite").path, dir.path))
        assertFalse(File(context.filesDir, "outside.sqlite").exists())
        // The text entry is skipped, and the .sqlite entry lands directly in the target folder
        // under its own name.
        assertEquals(dir.path + File.separator + "epg.sqlite", EpgDbInstaller.unzipDatabase(zipOf("notes.txt", "epg.sqlite").path, dir.path))
    }
}
