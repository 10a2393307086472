/*
 * Reads one entry by name from the file local_storage/<name>.<format in lower case> under the
 * temporary directory, so the entry "epg" with Format.JSON is local_storage/epg.json. The file's
 * text is Base64-decoded through CipherHelper.decrypt, so text that isn't Base64 also reads as
 * null.
 */
package app.storage

import java.io.File

/**
 * Entries kept as files named by their id, under the process's temporary directory (the app's
 * cache on a device). A missing or unreadable entry reads as null.
 */
class LocalStorage {
    enum class Format { JSON }

    enum class Level { LVL_3 }

    data class Config(val format: Format, val level: Level)

    open class Callback

    fun read(key: CipherHelper.CipherKey, name: String, config: Config, callback: Callback): String? {
        val file = File(File(System.getProperty("java.io.tmpdir"), "local_storage"), "$name.${config.format.name.lowercase()}")
        return try {
            if (file.isFile) CipherHelper.decrypt(key, file.readText()) else null
        } catch (e: Exception) {
            null
        }
    }
}
