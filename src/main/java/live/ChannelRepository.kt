/*
 * Channel access in two styles: LiveData streams that the UI observes, and suspending loads that
 * return lists or DataResult values.
 */
package live

import androidx.lifecycle.LiveData
import app.channel.Channel
import app.channel.ChannelThematic
import app.channel.RestartStreams
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult

/** The live channels of the service plan, kept in the local database (see LiveChannelRepository). */
interface ChannelRepository {
    fun observeChannels(): LiveData<List<Channel>>

    fun getThematicsLiveData(): LiveData<List<ChannelThematic>>

    suspend fun resetAndRefresh(refresh: Boolean)

    suspend fun loadChannels(refresh: Boolean): List<Channel>

    /**
     * Unlike the other loads, this returns a nullable list.
     */
    suspend fun loadServiceChannels(serviceId: String): List<Channel>?

    fun getThematicsByEpg(epgId: String): List<Channel>

    suspend fun loadChannelsByThematic(thematic: String): List<Channel>

    suspend fun restartStreams(serviceId: String, startTs: Long, endTs: Long?): DataResult<RestartStreams>

    /**
     * force defaults to false; the outcome arrives as a DataResult instead of an exception.
     */
    suspend fun syncChannels(force: Boolean = false): DataResult<Unit>
}
