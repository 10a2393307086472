package poll

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.dalrera.android.services.common.api.data.Poll
import com.dalrera.android.services.common.api.data.PollCallback
import com.dalrera.android.services.core.repository.ServicesRepositoryInjector

/**
 * One per process: hands the poll the services build (launch count, vote marks, thresholds) to the
 * screens that wait for it. Screens see no value until the services publish one.
 */
class PollManager private constructor() {

    private val poll = MutableLiveData<Poll>()

    /**
     * Each call gives a new store: the poll the core services build now from the init sync's polls
     * and the launches counted (PollStatusRepository), and the polls published here.
     */
    fun pollLiveData(): LiveData<Poll> {
        val services = runCatching { ServicesRepositoryInjector.getInstance() }.getOrNull()?.syncRepository ?: return poll
        return MediatorLiveData<Poll>().apply {
            addSource(services.getPollLiveData()) { it?.let { value = it } }
            addSource(poll) { value = it }
        }
    }

    /**
     * Records the user's answer on the poll held: an NPS mark, or the date the store was opened.
     * Cancels leave the poll as it is.
     */
    fun onPollCallback(callback: PollCallback) {
        // the services keep the answer (launch of the proposal, NPS mark) and report it
        runCatching { ServicesRepositoryInjector.getInstance() }.getOrNull()?.syncRepository?.onPollCallback(callback)
        val current = poll.value ?: return
        if (callback.stateType != PollCallback.StateType.OK) return
        publish(
            when (callback.pollType) {
                PollCallback.PollType.NPS -> current.copy(npsVote = callback.vote)
                else -> current.copy(voteStoreDate = System.currentTimeMillis())
            }
        )
    }

    /** Safe from any thread; the latest poll wins. */
    fun publish(value: Poll) {
        poll.postValue(value)
    }

    companion object {
        private val INSTANCE = PollManager()

        @JvmStatic
        fun getInstance(): PollManager = INSTANCE
    }
}
