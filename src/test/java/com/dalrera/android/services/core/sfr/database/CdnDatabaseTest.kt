/*
 * Checks the splash DAO against a Room database held in memory. A second settings insert replaces
 * the first, and pictures are counted by index, version, language and orientation after older
 * versions are deleted. The steps share one DAO and run in order, so each assertion depends on the
 * inserts before it. The database is closed at the end.
 */
package com.dalrera.android.services.core.sfr.database

import androidx.room.Room
import com.dalrera.android.services.core.sfr.ws.model.SplashPictureWsModel
import com.dalrera.android.services.core.sfr.ws.model.SplashSettingsWsModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** What the CDN database keeps of the splash: the newest settings, and pictures of a version until a newer one comes. */
@RunWith(RobolectricTestRunner::class)
class CdnDatabaseTest {

    /**
     * Held in memory, so every test instance starts with empty tables. Main-thread queries are
     * allowed because the test calls the DAO straight from its own thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), CdnDatabase::class.java)
        .allowMainThreadQueries().build()
    private val dao = db.splashDao()

    /**
     * Every settings row built here has the same language, size, orientation and two images, so
     * only the version tells two rows apart.
     */
    private fun settings(version: Int) = SplashSettingsWsModel().apply {
        splashVersion = version; language = listOf("fr"); size = listOf("720x1280"); orientation = listOf("portrait"); images = listOf("a.png", "b.png")
    }

    @Test
    fun picturesOfOlderVersionsAreDroppedAndOnlyStoredImagesCount() = runBlocking {
        assertNull(dao.getSettings())
        dao.insertSettings(settings(2))
        // The newer insert must take the place of the older one: getSettings then reads version 3,
        // not 2.
        dao.insertSettings(settings(3))
        assertEquals(3, (dao.getSettings() as SplashSettingsWsModel).splashVersion)

        dao.insertPicture(SplashPictureWsModel(2, 0, "fr", "portrait", byteArrayOf(1)))
        dao.insertPicture(SplashPictureWsModel(3, 0, "fr", "portrait", byteArrayOf(2)))
        dao.insertPicture(SplashPictureWsModel(3, 1, "fr", "portrait", null))
        // Removes only the version-2 picture; both version-3 rows stay.
        dao.deletePicturesBefore(3)

        assertEquals(0, dao.countPicture(0, 2, "fr", "portrait"))
        assertEquals(1, dao.countPicture(0, 3, "fr", "portrait"))
        assertEquals(0, dao.countPicture(1, 3, "fr", "portrait"))    // a row without image is not cached
        db.close()
    }
}
