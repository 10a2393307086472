/*
 * An eager process-wide singleton that looks up the core services' sync repository on each call,
 * so it works only once those services exist and does nothing before that.
 */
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

    /**
     * Each call gives a new store: the poll the core services build now from the init sync's polls
     * and the launches counted (PollStatusRepository).
     */
    fun pollLiveData(): LiveData<Poll> {
        // If the injector throws or has no sync repository, an empty store that never emits is
        // returned.
        val services = runCatching { ServicesRepositoryInjector.getInstance() }.getOrNull()?.syncRepository ?: return MutableLiveData()
        return MediatorLiveData<Poll>().apply {
            // Null values from the services are skipped, so observers keep the last poll; the
            // mediator follows its source only while it is observed.
            addSource(services.getPollLiveData()) { it?.let { value = it } }
        }
    }

    /** Records the user's answer: the services keep it (launch of the proposal, NPS mark) and report it. */
    fun onPollCallback(callback: PollCallback) {
        runCatching { ServicesRepositoryInjector.getInstance() }.getOrNull()?.syncRepository?.onPollCallback(callback)
    }

    companion object {
        private val INSTANCE = PollManager()

        @JvmStatic
        fun getInstance(): PollManager = INSTANCE
    }
}
