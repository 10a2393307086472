package poll

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalrera.android.services.common.api.data.Poll

/**
 * One per process: hands the poll the services build (launch count, vote marks, thresholds) to the
 * screens that wait for it. Screens see no value until the services publish one.
 */
class PollManager private constructor() {

    private val poll = MutableLiveData<Poll>()

    fun pollLiveData(): LiveData<Poll> = poll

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
