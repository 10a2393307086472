package com.dalrera.android.services.common.api.data

import androidx.annotation.IntDef

/**
 * Poll callback to represent state of a poll
 *
 * @constructor see [Builder]
 */
class PollCallback private constructor() {

    /**
     * [PollType] type of the poll this callback relates to
     */
    @PollType
    var pollType: Int = 0
        /**
         * Values are only assigned by Builder.build(), so callers see a read-only callback.
         */
        private set

    /**
     * [StateType] state of the poll it related to
     */
    @StateType
    var stateType: Int = 0
        private set

    /**
     * Vote associated to the callback
     */
    var vote: Int = 0
        private set

    /**
     * Comment associated to the vote
     */
    var comment: String? = null
        private set

    /**
     * Builder class to construct [PollCallback]
     */
    class Builder internal constructor() {

        @PollType
        private var pollType: Int = 0

        @StateType
        private var stateType: Int = 0

        private var vote: Int = 0
        private var comment: String? = null

        /**
         * Only the state setters set this flag. build() relies on it to reject a builder where
         * none of them was called.
         */
        private var fullySet = false

        /**
         * Set the callback to the NPS poll
         * Mirror method is [npsPopupCancel]
         * @param vote [Int] new vote
         * @param comment [String] new comment
         */
        fun nps(vote: Int, comment: String?): Builder {
            pollType =
                PollType.NPS
            stateType =
                StateType.OK
            // The vote is clamped into NPS_VALUE_MIN..NPS_VALUE_MAX, so 12 becomes 10 and -3
            // becomes 0.
            this.vote =
                vote.coerceAtMost(NPS_VALUE_MAX).coerceAtLeast(NPS_VALUE_MIN)
            this.comment = comment
            fullySet = true
            return this
        }

        /**
         * Set the callback to NPS cancel popup
         * Mirror method is [nps]
         */
        fun npsPopupCancel(): Builder {
            // The cancel setters do not touch vote or comment, so values from an earlier nps()
            // call on the same builder are carried into build().
            pollType =
                PollType.NPS
            stateType =
                StateType.CANCEL_POPUP
            fullySet = true
            return this
        }

        /**
         * Set the callback to NPS cancel screen
         * Mirror method is [nps]
         */
        fun npsScreenCancel(): Builder {
            pollType =
                PollType.NPS
            stateType =
                StateType.CANCEL_SCREEN
            fullySet = true
            return this
        }

        /**
         * Set the callback to the Vote redirect to store poll
         * Mirror method is [redirectToStoreCancel]
         */
        fun redirectToStore(): Builder {
            pollType =
                PollType.REDIRECT_TO_STORE
            stateType =
                StateType.OK
            fullySet = true
            return this
        }

        /**
         * Set the callback to Vote redirect to store cancel poll
         * Mirror method is [redirectToStore]
         */
        fun redirectToStoreCancel(): Builder {
            pollType =
                PollType.REDIRECT_TO_STORE
            stateType =
                StateType.CANCEL_SCREEN
            fullySet = true
            return this
        }

        /**
         * Set the callback to custom Vote redirect to store poll
         * Mirror method is [customRedirectToStoreCancel]
         */
        fun customRedirectToStore(): Builder {
            pollType =
                PollType.REDIRECT_TO_STORE_CUSTOM
            stateType =
                StateType.OK
            fullySet = true
            return this
        }

        /**
         * Set the callback to custom Vote redirect to store cancel poll
         * Mirror method is [customRedirectToStore]
         */
        fun customRedirectToStoreCancel(): Builder {
            // This type is distinct from REDIRECT_TO_STORE so listeners can tell the custom store
            // flow apart from the standard one.
            pollType = PollType.REDIRECT_TO_STORE_CUSTOM
            stateType = StateType.CANCEL_SCREEN
            fullySet = true
            return this
        }

        /**
         * Build a [PollCallback]
         * @return [PollCallback]
         *
         * @throws [IllegalStateException] if no Poll state was set with the builder
         */
        fun build(): PollCallback {
            // This throws IllegalStateException when no state setter ran, rather than building a
            // callback with default type and state.
            check(fullySet)
            // The private constructor means instances only come from here. Fields are copied from
            // the builder, so later builder calls do not alter this callback.
            val pollCallback = PollCallback()

            pollCallback.pollType = pollType
            pollCallback.stateType = stateType
            pollCallback.vote = vote
            pollCallback.comment = comment

            return pollCallback
        }

        companion object {
            private const val NPS_VALUE_MIN = 0
            private const val NPS_VALUE_MAX = 10
        }
    }

    /**
     * SOURCE retention makes the annotation a lint-time check only. At runtime pollType is a plain
     * Int and other values are not rejected.
     */
    @IntDef(PollType.NPS, PollType.REDIRECT_TO_STORE, PollType.REDIRECT_TO_STORE_CUSTOM)
    @Retention(AnnotationRetention.SOURCE)
    annotation class PollType {
        companion object {
            const val NPS = 0
            const val REDIRECT_TO_STORE = 1
            const val REDIRECT_TO_STORE_CUSTOM = 2
        }
    }

    /**
     * These values are also plain Ints at runtime. OK and the cancel states share the same
     * numbering across every PollType.
     */
    @IntDef(StateType.OK, StateType.CANCEL_POPUP, StateType.CANCEL_SCREEN)
    @Retention(AnnotationRetention.SOURCE)
    annotation class StateType {
        companion object {
            const val OK = 0
            const val CANCEL_POPUP = 1
            const val CANCEL_SCREEN = 2
        }
    }

    override fun toString(): String = ""

    companion object {
        /**
         * Build a new [Builder]
         * @return [Builder]
         */
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
