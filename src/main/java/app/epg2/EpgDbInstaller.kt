package app.epg2

import android.content.Context
import app.device.EventTracker
import app.report.callback.ReportCallback
import app.resources.Strings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Enumeration
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

/**
 * Installs the EPG SQLite database
 * extracted from a downloaded zip file.
 */
object EpgDbInstaller {
    private val log: org.slf4j.Logger = org.slf4j.LoggerFactory.getLogger(EpgDbInstaller::class.java)
    // Deletes a file from the filesystem
    private fun deleteFile(path: String) {
        val target = File(path)
        if (target.exists()) target.delete()
    }

    // Copies the stream to a destination path
    private fun copyStream(source: InputStream, destPath: String) {
        // Overwrites any existing file at destPath. The source stream is left open for the caller.
        val output = BufferedOutputStream(FileOutputStream(destPath))
        val buffer = ByteArray(1024)
        var bytes = source.read(buffer)
        while (bytes != -1) {
            output.write(buffer, 0, bytes)
            bytes = source.read(buffer)
        }
        output.close()
    }

    // Unzip the database.
    @Throws(IOException::class)
    fun unzipDatabase(zipFilePath: String, destDirectory: String): String {
        // Stays empty when no file entry matches, and that empty string is returned to the caller.
        var path = ""
        val file = File(destDirectory)
        // mkdir creates only the last directory level, so the parent of destDirectory must already
        // exist.
        if (!file.exists()) file.mkdir()
        val zip = ZipFile(zipFilePath)
        val e: Enumeration<out ZipEntry> = zip.entries()
        while (e.hasMoreElements()) {
            val entry = e.nextElement()
            // Any entry whose name contains "sqlite" qualifies. Entries are taken in archive
            // order, so the first matching file wins.
            if (entry.name.contains("sqlite")) {
                val destPath = destDirectory + File.separator + entry.name
                // Skip entries that would be written outside the destination directory
                if (!File(destPath).canonicalPath.startsWith(file.canonicalPath + File.separator)) continue
                val inputStream = zip.getInputStream(entry)
                if (!entry.isDirectory) {
                    copyStream(inputStream, destPath)
                    path = destPath
                    // If we found the db file we can exit the loop
                    break
                } else {
                    // A directory entry with a matching name removes any existing file at that
                    // path, so a stale file cannot shadow the directory.
                    deleteFile(destPath)
                    try {
                        inputStream.close()
                    } catch (ignored: IOException) { }
                }
            }
        }
        return path
    }

    // Saves the downloaded EPG DB zip file and extracts the database from it.
    // Returns the path to the EPG DB file, or null if it could not be extracted.
    suspend fun installEpgDb(context: Context, body: ResponseBody, callback: ReportCallback): String? =
        withContext(Dispatchers.IO) {
            System.currentTimeMillis()
            var path: String? = null
            // A download or write failure is swallowed by the inner catch. It leaves path null
            // without a report, so only unzip IOExceptions and other escapes reach these reports.
            val result = runCatching {
                // Create a file that will hold the downloaded zip file
                val epgDbZip = context.filesDir.toString() + File.separator + "epgDb.zip"
                val downloadFile = File(epgDbZip)
                var inStream: InputStream? = null
                var out: FileOutputStream? = null
                try {
                    val buffer = ByteArray(4096)
                    inStream = body.byteStream()
                    out = FileOutputStream(downloadFile)
                    while (true) {
                        val bytes = inStream.read(buffer)
                        if (bytes == -1) break
                        out.write(buffer, 0, bytes)
                    }
                    out.flush()
                    // Unzip the epg database
                    try {
                        // The database is unzipped from the file just written. This path is
                        // reached only after the whole body has been copied.
                        path = unzipDatabase(downloadFile.path, context.filesDir.path)
                    } catch (ioException: IOException) {
                        // path stays null here, and the zip is still deleted below.
                        EventTracker.reportError(callback, context.getString(Strings.epgDbError), throwable = ioException)
                    }
                    // Remove the zip file
                    deleteFile(epgDbZip)
                } catch (ignored: Exception) {
                } finally {
                    try {
                        inStream?.close()
                        out?.close()
                    } catch (ignored: Exception) {
                    }
                }
            }
            result.onFailure {
                EventTracker.reportError(callback, context.getString(Strings.epgDbError), throwable = it)
            }
            // Null on any failure. It is an empty string when the archive holds no matching file
            // entry.
            path
        }

}
