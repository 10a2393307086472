package repositories

import androidx.lifecycle.LiveData
import com.dalrera.android.services.common.api.data.Poll
import com.dalrera.android.services.common.api.data.PollCallback
import com.dalrera.android.services.common.api.data.Status

/** The polls, app status and configuration values the init sync stores, and the launch counters they rest on. */
interface PollRepository {
    fun getStringSetting(key: String, defaultValue: String? = null): String?

    fun getStatusLiveData(): LiveData<Status?>

    fun getPollLiveData(): LiveData<Poll?>

    fun isRefreshPending(): Boolean

    fun requestRefresh()

    fun onPollCallback(pollCallback: PollCallback)

    suspend fun isInAppVoteStoreEnabled(): Boolean

    fun observeConfigValue(key: String, defaultValue: String?): LiveData<String?>

    fun getProfileLiveData(): LiveData<*>

    suspend fun getVoteProtectionInDays(): Int

    suspend fun getNpsProposedTimestamp(): Long

    suspend fun getStoreProposedTimestamp(): Long
}
