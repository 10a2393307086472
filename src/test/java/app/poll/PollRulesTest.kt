/*
 * Runs PollViewModel.runProposalFlow with a Poll and stubbed answers for the NPS host, the store
 * host and the last proposal time, then checks the VoteAction chosen. The legacy rules compare the
 * launch count with the NPS and store thresholds. The newer rules, with useLegacyProposal off, add
 * proposal periods, a window and a delay that keeps a new proposal from coming too soon.
 */
package app.poll

import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.Poll
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import privacy.reason.Rejection
import privacy.reason.VoteAction

/** Which poll, if any, a launch proposes: the NPS vote, the store rating, or nothing. */
@RunWith(RobolectricTestRunner::class)
class PollRulesTest {

    private val day = 86_400_000L

    /**
     * Both hosts accept by default, and no earlier proposal is known.
     */
    private fun flow(poll: Poll, nps: DataResult<Unit> = DataResult.Success(Unit), store: DataResult<Unit> = DataResult.Success(Unit),
                     lastProposal: Long? = null) = runBlocking {
        PollViewModel.runProposalFlow(poll, 7, RuntimeEnvironment.getApplication().resources, { nps }, { store }, { lastProposal })
    }

    @Test
    fun legacyCountsPickTheLowerThresholdFirst() {
        // Six launches pass the NPS threshold of 5 but not the store's 10; four launches pass
        // neither.
        assertEquals(VoteAction.SHOW_VOTE_NPS, flow(Poll(nps = 5, redirectToStore = 10, activityCount = 6)))
        assertEquals(VoteAction.NO_ACTION, flow(Poll(nps = 5, redirectToStore = 10, activityCount = 4)))
        // both reached, equal thresholds: the store wins; a host refusing the store leaves the NPS
        assertEquals(VoteAction.SHOW_VOTE_STORE, flow(Poll(nps = 5, redirectToStore = 5, activityCount = 6)))
        assertEquals(VoteAction.SHOW_VOTE_NPS, flow(Poll(nps = 5, redirectToStore = 5, activityCount = 6),
            store = DataResult.Failure(Rejection.ReasonMessage("no_channel_access"))))
        // With the NPS vote disabled, the six launches reach nothing else, so nothing is shown.
        assertEquals(VoteAction.NO_ACTION, flow(Poll(nps = 5, redirectToStore = 10, activityCount = 6, enableVoteNps = false)))
    }

    @Test
    fun aLowNpsVoteKeepsTheStoreAway() {
        // NPS proposed at launch 6; the store then waits for 6 + |5 - 10| = 11 launches and a vote of 7 or more
        val answered = Poll(nps = 5, redirectToStore = 10, activityCount = 12, activityCountWhenVoteNpsProposed = 6)
        // Launch 12 is past 11, yet a vote of 4 is under 7; the vote of 8 on the next line passes.
        assertEquals(VoteAction.NO_ACTION, flow(answered.copy(npsVote = 4)))
        assertEquals(VoteAction.SHOW_VOTE_STORE, flow(answered.copy(npsVote = 8)))
        // Ten launches fall short of 11, and a store proposal already made at launch 11 is not
        // made again.
        assertEquals(VoteAction.NO_ACTION, flow(answered.copy(npsVote = 8, activityCount = 10)))
        assertEquals(VoteAction.NO_ACTION, flow(answered.copy(npsVote = 8, activityCountWhenVoteStoreProposed = 11)))
    }

    @Test
    fun periodWindowAndProtectionDelayRuleTheNewProposals() {
        val v2 = Poll(nps = 3, redirectToStore = 20, activityCount = 5, useLegacyProposal = false,
            npsProposalPeriodInDays = 30, npsWindowInDays = 30, protectingDelayBeforeNewProposalInDays = 2)
        assertEquals(VoteAction.SHOW_VOTE_NPS, flow(v2))
        // A negative period turns the NPS proposal off.
        assertEquals(VoteAction.NO_ACTION, flow(v2.copy(npsProposalPeriodInDays = -1)))
        val now = System.currentTimeMillis()
        // A proposal one day ago is inside the two-day protection delay; one three days ago is
        // outside it.
        assertEquals(VoteAction.NO_ACTION, flow(v2, lastProposal = now - day))
        assertEquals(VoteAction.SHOW_VOTE_NPS, flow(v2, lastProposal = now - 3 * day))
        // the store needs a registered store vote inside its period
        val store = v2.copy(enableVoteNps = false, activityCount = 25, voteProposalPeriodInDays = 10)
        assertEquals(VoteAction.NO_ACTION, flow(store))
        assertEquals(VoteAction.SHOW_VOTE_STORE, flow(store.copy(voteStoreDate = now - day)))
        // A store vote one day old is inside the ten-day period and one eleven days old is not.
        // With no store vote at all, nothing is shown either.
        assertEquals(VoteAction.NO_ACTION, flow(store.copy(voteStoreDate = now - 11 * day)))
    }

}
