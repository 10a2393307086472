/*
 * Suspending queries over the installed EPG, plus a LiveData of its last update time.
 */
package app.live

import androidx.lifecycle.LiveData
import app.channel.Program
import com.dalrera.android.services.common.api.data.DataResult

/** The programmes of the live channels, from the EPG file installed on the device (see app.live.session.EpgRepository). */
interface LiveEpgDataService {
    /** When the installed EPG was last updated; null while none is. */
    fun getDatabaseStateLive(): LiveData<Long?>

    suspend fun getPrograms(channelId: String, fromUtcTime: Long, toUtcTime: Long): List<Program>

    /**
     * offset and limit select one page of the channel's programmes relative to time.
     */
    suspend fun getChannelPrograms(channelId: String, time: Long, offset: Int, limit: Int): List<Program>

    /**
     * The result is nullable, so callers must handle the case where no programme is returned;
     * reliable is passed straight on to the implementation.
     */
    suspend fun getCurrentProgram(channelId: String, reliable: Boolean): Program?

    suspend fun refreshEpg(ignoreTimeRestriction: Boolean = false): DataResult<Unit>
}
