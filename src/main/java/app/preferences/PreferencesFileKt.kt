/*
 * Maps a store name to its file, so "settings" gives settings.preferences_pb.
 */
package app.preferences

import android.content.Context
import androidx.datastore.dataStoreFile
import java.io.File

internal fun Context.preferencesFile(name: String): File{
    return this.dataStoreFile("$name.preferences_pb")
}
