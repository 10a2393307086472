package services.core.setup

import com.dalrera.android.services.common.api.data.PollCallback
import poll.PollManager

/** Carries the user's poll answers (vote, cancel, store redirect) to the poll the services keep. */
class PollEventBus private constructor() {

    fun post(callback: PollCallback) {
        PollManager.getInstance().onPollCallback(callback)
    }

    companion object {
        private val instance = PollEventBus()

        @JvmStatic
        fun getInstance(): PollEventBus = instance
    }
}
