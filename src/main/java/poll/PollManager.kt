package poll

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalrera.android.services.common.api.data.Poll
import com.dalrera.android.services.common.api.data.PollCallback

/**
 * One per process: hands the poll the services build (launch count, vote marks, thresholds) to the
 * screens that wait for it. Screens see no value until the services publish one.
 */
class PollManager private constructor() {

    private val poll = MutableLiveData<Poll>()

    fun pollLiveData(): LiveData<Poll> = poll

    /**
     * Records the user's answer on the poll held: an NPS mark, or the date the store was opened.
     * Cancels leave the poll as it is.
     */
    fun onPollCallback(callback: PollCallback) {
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
