/*
 * Reads a PreferenceMap from a protobuf stream. A parse failure is turned into
 * CorruptionException, which DataStore treats as a corrupt file.
 */
package app.preferences

import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException
import java.io.InputStream

internal abstract class PreferencesProto {
    companion object {
        @Throws(CorruptionException::class)
        fun parse(input: InputStream): PreferenceMap {
            try {
                return PreferenceMap.parseFrom(input)
            } catch (e: InvalidProtocolBufferException) {
                throw CorruptionException("Unable to parse preferences proto.", e)
            }
        }
    }
}
