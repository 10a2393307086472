/*
 * Holds the mutable state of the NPS and store-rating polls: counters, the NPS vote, the enable
 * flags, proposal timestamps and day-based settings, most of which default to -1 as an unset
 * marker. The copy constructor duplicates every field in declaration order. The companion builds a
 * default poll that turns off both proposals while keeping the caller's activity count.
 * areTimestampCompatibleWithProposal reads the protecting delay and the two proposal timestamps
 * against the current clock, so its result changes over time for the same object.
 */
package com.dalrera.android.services.common.api.data

import logging.LoggerFactory

data class Poll(
        var nps: Int = 0,
        var redirectToStore: Int = 0,
        var activityCount: Int = 0,
        var npsVote: Int = -1,
        var enableVoteNps: Boolean = true,
        var enableVoteStore: Boolean = true,
        var activityCountWhenVoteNpsProposed: Int = -1,
        var timestampWhenVoteNpsProposed: Long = -1L,
        var activityCountWhenVoteStoreProposed: Int = -1,
        var timestampWhenVoteStoreProposed: Long = -1L,
        var npsProposalPeriodInDays: Int = -1,
        var npsWindowInDays: Int = -1,
        var npsDefaultId: Int = -1,
        var protectingDelayBeforeNewProposalInDays: Int = -1,
        var voteStoreDate: Long = -1L,
        var voteProposalPeriodInDays: Int = -1,
        var voteStoreScenario: Int = -1,
        var useLegacyProposal: Boolean = true
) {

    /**
     * Copy constructor
     */
    constructor(poll: Poll) : this(
            poll.nps,
            poll.redirectToStore,
            poll.activityCount,
            poll.npsVote,
            poll.enableVoteNps,
            poll.enableVoteStore,
            poll.activityCountWhenVoteNpsProposed,
            poll.timestampWhenVoteNpsProposed,
            poll.activityCountWhenVoteStoreProposed,
            poll.timestampWhenVoteStoreProposed,
            poll.npsProposalPeriodInDays,
            poll.npsWindowInDays,
            poll.npsDefaultId,
            poll.protectingDelayBeforeNewProposalInDays,
            poll.voteStoreDate,
            poll.voteProposalPeriodInDays,
            poll.voteStoreScenario,
            poll.useLegacyProposal
    )

    /**
     * Timestamps are the times the polls were proposed
     * If there is a timestamp value, it should be older than protectingDelayBeforeNewProposalInDays
     */
    fun areTimestampCompatibleWithProposal(): Boolean {
        var isCompatible = true
        // A negative delay, including the -1 default, skips the check, so the result stays true.
        protectingDelayBeforeNewProposalInDays.takeIf { it >= 0 }?.let { protectingDelayBeforeNewProposalInDays ->

            val protectingDelayBeforeNewProposalInDaysMs = protectingDelayBeforeNewProposalInDays * DAY_IN_MS

            // A -1 timestamp means that poll was never proposed and cannot block. For example, a
            // 2-day delay gives 172,800,000 ms, and a proposal made 1 day ago is 86,400,000 ms
            // old. That age is within the delay, so the result is false. An age exactly equal to
            // the delay also blocks, because the comparison is <=.
            if ((timestampWhenVoteNpsProposed != -1L && (System.currentTimeMillis() - timestampWhenVoteNpsProposed) <= protectingDelayBeforeNewProposalInDaysMs) ||
                    (timestampWhenVoteStoreProposed != -1L && (System.currentTimeMillis() - timestampWhenVoteStoreProposed) <= protectingDelayBeforeNewProposalInDaysMs)) {
                isCompatible = false
            }
        }

        return isCompatible
    }

    /**
     * Returns an empty string in place of the field listing that a data class would generate.
     */
    override fun toString(): String {
        return ""
    }

    companion object {

        private val LOGGER = LoggerFactory.getLogger(Poll::class.java)

        private const val DAY_IN_MS = 24 * 3600 * 1000L

        /** The poll published once an init was done without polls: it proposes neither the NPS nor the store. */
        @JvmStatic
        fun newDefaultPoll(activityCount: Int) = Poll(activityCount = activityCount, enableVoteNps = false, enableVoteStore = false)
    }
}
