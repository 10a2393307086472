package app.keys

import org.junit.Assert.assertEquals
import org.junit.Test

class KeyLoaderTest {

    @Test
    fun entriesComeFromTheSettingsFileWithTheBackendAddressFilledIn() {
        System.setProperty("backend.url", "http://127.0.0.1:4567/")
        assertEquals("http://127.0.0.1:4567/privacy/policy", KeyLoader.get(5))
        // read with toInt() at start
        assertEquals(0, KeyLoader.get(16).toInt())
    }

    @Test
    fun entryTheFileDoesNotHoldReadsEmpty() {
        assertEquals("", KeyLoader.get(2))
    }
}
