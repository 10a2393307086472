/*
 * Decides whether to offer a poll's NPS vote, its store vote or nothing, and holds the current
 * poll LiveData for the UI. runProposalFlow evaluates the NPS proposal, then the store proposal,
 * each through count-based legacy rules or window-and-delay rules chosen by useLegacyProposal.
 * Each passing check is replaced by the result of its callback, and analytics events are sent only
 * when resources are supplied. The two outcomes are then folded into a VoteAction. The evaluation
 * helpers keep no state; apart from the poll they read only the system clock and the supplied
 * protectionBlock.
 */
package app.poll

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.services.common.api.data.Poll
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlin.math.abs
import logging.LoggerFactory
import pollres.R
import privacy.reason.PromptBlockReason
import privacy.reason.Rejection
import privacy.reason.VoteAction
import services.core.setup.Analytics
import poll.PollManager

/**
 * ViewModel managing the poll/rating feature.
 */
class PollViewModel(application: Application) : AndroidViewModel(application) {

    private var pollStore: LiveData<Poll>? = null
    private var storeValidator: suspend () -> Any? = { DataResult.Success(Unit) }
    private var npsValidator: suspend () -> Any? = { DataResult.Success(Unit) }

    // ==================== Poll Store State ====================
    private val isNpsProposalFlow = MutableStateFlow(false)
    private val isStoreProposalFlow = MutableStateFlow(false)
    private val npsProposalRequested = MutableStateFlow(false)
    private val storeProposalRequested = MutableStateFlow(false)

    /**
     * receiveAsFlow lets the buffered channel be collected as a flow in which each event reaches
     * only one collector.
     */
    private val eventChannel = Channel<Event>(Channel.BUFFERED)
    private val eventFlow = eventChannel.receiveAsFlow()

    private val storeActionHandler = object : ActionHandler {}

    private val npsActionHandler = object : ActionHandler {}

    private val proposalResultHandler = object : ProposalResultHandler {}

    /**
     * Returns null until refreshPollStore has run at least once.
     */
    fun getPollStore(): LiveData<Poll>? = pollStore

    fun refreshPollStore(): LiveData<Poll>? {
        // Each call replaces the cached reference, and observers attached to an earlier returned
        // LiveData stay on that instance.
        pollStore = PollManager.getInstance().pollLiveData()
        return pollStore
    }

    companion object {
        private val logger = LoggerFactory.getLogger(PollViewModel::class.java)

        /**
         * Evaluates the NPS and store proposals for [poll], reports the outcome
         * when [resources] are available and returns the action to show.
         */
        suspend fun runProposalFlow(
            poll: Poll,
            statusCode: Int = 7,
            resources: Resources? = null,
            onNpsSuccess: suspend () -> DataResult<Unit> = { DataResult.Success(Unit) },
            onStoreEmpty: suspend () -> DataResult<Unit> = { DataResult.Success(Unit) },
            protectionBlock: suspend () -> Long? = { null }
        ): VoteAction {

            // On the non-legacy path protectionBlock can be invoked twice per run, once by the NPS
            // check and once by the store check, and only when the checks before it pass.
            val npsRaw = evaluateNps(poll, resources, protectionBlock)
            // onNpsSuccess runs only when the raw check passes, and its own result, which may be a
            // Failure, becomes the NPS outcome.
            val npsResult = if (npsRaw is DataResult.Success) onNpsSuccess() else npsRaw

            val storeRaw = evaluateStore(poll, statusCode, protectionBlock)
            // onStoreEmpty likewise runs only after a passing store check, and its result replaces
            // the raw store outcome.
            val result = if (storeRaw is DataResult.Success) onStoreEmpty() else storeRaw

            // Analytics logging, only when resources are available
            if (resources != null) {
                // This event combines the NPS details with the store message, while its error key
                // is taken from the store result alone.
                Analytics.reportCallback().onEvent(
                    Event.newBuilder()
                        .type(resources.getString(R.string.poll_event_type))
                        .key(resources.getString(R.string.poll_key_proposal))
                        .value(
                            resources.getString(
                                R.string.poll_proposal_value_format,
                                formatResultDetails(resources, npsResult),
                                formatResultMessage(resources, result)
                            )
                        )
                        .addAnonymousToKvStore(
                            resources.getString(R.string.poll_kv_error_key),
                            extractErrorKey(result)
                        )
                        .build()
                )

                // A null reason skips the second event; that happens for a NOT_REGISTERED code or
                // a code rejection whose reasonCode is null.
                val reason = formatResultReason(resources, result)
                if (reason != null) {
                    Analytics.reportCallback().onEvent(
                        Event.newBuilder()
                            .type(resources.getString(R.string.poll_event_type))
                            .key(resources.getString(R.string.poll_key_proposal_reason))
                            .value(reason)
                            .addAnonymousToKvStore(
                                resources.getString(R.string.poll_kv_error_key),
                                extractErrorKey(result)
                            )
                            .build()
                    )
                }
            }

            // When both pass, the lower threshold wins; for example nps=5 and redirectToStore=10
            // gives SHOW_VOTE_NPS, and equal thresholds give SHOW_VOTE_STORE.
            return when {
                npsResult is DataResult.Success && result is DataResult.Success ->
                    if (poll.nps < poll.redirectToStore) VoteAction.SHOW_VOTE_NPS else VoteAction.SHOW_VOTE_STORE
                npsResult is DataResult.Success -> VoteAction.SHOW_VOTE_NPS
                result is DataResult.Success -> VoteAction.SHOW_VOTE_STORE
                else -> VoteAction.NO_ACTION
            }
        }

        // ==================== Private Evaluation Logic ====================

        private suspend fun evaluateNps(
            poll: Poll,
            resources: Resources?,
            protectionBlock: suspend () -> Long?
        ): DataResult<Unit> =
            if (poll.useLegacyProposal) legacyNpsResult(poll)
            else checkNpsProposal(poll, resources, protectionBlock)

        /**
         * The threshold grows once the store was proposed; with
         * activityCountWhenVoteStoreProposed=12, nps=5 and redirectToStore=10 it is max(5,
         * 12+5)=17, otherwise it is just nps.
         */
        private fun legacyNpsResult(poll: Poll): DataResult<Unit> {
            val threshold = if (poll.activityCountWhenVoteStoreProposed > 0)
                maxOf(poll.nps, poll.activityCountWhenVoteStoreProposed + abs(poll.nps - poll.redirectToStore))
            else poll.nps
            return when {
                poll.activityCount < threshold ->
                    DataResult.Failure(Rejection.CodeRejection(PromptBlockReason.LOW_COUNT))
                !poll.enableVoteNps ->
                    DataResult.Failure(Rejection.CodeRejection(PromptBlockReason.DISABLE))
                // Any recorded NPS proposal count of zero or more blocks with COUNT_PROTECTION;
                // only a negative value lets the check pass.
                poll.activityCountWhenVoteNpsProposed >= 0 ->
                    DataResult.Failure(Rejection.CodeRejection(PromptBlockReason.COUNT_PROTECTION))
                else ->
                    DataResult.Success(Unit)
            }
        }

        /**
         * The first failing branch decides the reported reason, so the order of these checks
         * changes which PromptBlockReason analytics receives.
         */
        private suspend fun checkNpsProposal(
            poll: Poll,
            resources: Resources?,
            protectionBlock: suspend () -> Long?
        ): DataResult<Unit> = when {
            // This check runs first and, given resources and a valid period and window, sends a
            // day-slot analytics event on every non-legacy evaluation.
            !isWithinProposalWindow(poll, resources) ->
                DataResult.Failure(Rejection.CodeRejection(PromptBlockReason.BAD_PERIOD))
            !poll.enableVoteNps ->
                DataResult.Failure(Rejection.CodeRejection(PromptBlockReason.DISABLE))
            !poll.areTimestampCompatibleWithProposal() ->
                DataResult.Failure(Rejection.CodeRejection(PromptBlockReason.TIME_PROTECTION))
            // protectionBlock is only reached after the window, enable flag and timestamp checks
            // pass.
            !checkProtectionDelay(poll, protectionBlock) ->
                DataResult.Failure(Rejection.CodeRejection(PromptBlockReason.TIME_PROTECTION))
            poll.activityCount < poll.nps ->
                DataResult.Failure(Rejection.CodeRejection(PromptBlockReason.LOW_COUNT))
            else ->
                DataResult.Success(Unit)
        }

        private suspend fun evaluateStore(
            poll: Poll,
            statusCode: Int,
            protectionBlock: suspend () -> Long?
        ): DataResult<Unit> =
            if (poll.useLegacyProposal) legacyStoreResult(poll, statusCode)
            else checkStoreProposal(poll, protectionBlock)

        /**
         * Mirrors the NPS threshold. With activityCountWhenVoteNpsProposed=8, nps=5 and
         * redirectToStore=10, the threshold is max(10, 8+5)=13.
         */
        private fun legacyStoreResult(poll: Poll, statusCode: Int): DataResult<Unit> {
            val threshold = if (poll.activityCountWhenVoteNpsProposed > 0)
                maxOf(poll.redirectToStore, poll.activityCountWhenVoteNpsProposed + abs(poll.nps - poll.redirectToStore))
            else poll.redirectToStore
            return when {
                poll.activityCount < threshold ->
                    DataResult.Failure(Rejection.CodeRejection(PromptBlockReason.LOW_COUNT))
                !poll.enableVoteStore ->
                    DataResult.Failure(Rejection.CodeRejection(PromptBlockReason.DISABLE))
                poll.activityCountWhenVoteStoreProposed >= 0 ->
                    DataResult.Failure(Rejection.CodeRejection(PromptBlockReason.COUNT_PROTECTION))
                // Once NPS was proposed and its threshold is below the store's, a low NPS vote
                // blocks the store; with the default statusCode 7, an npsVote of 6 fails and 7
                // passes.
                poll.activityCountWhenVoteNpsProposed >= 0
                        && poll.nps < poll.redirectToStore
                        && poll.npsVote < statusCode ->
                    DataResult.Failure(Rejection.CodeRejection(PromptBlockReason.NPS_LEVEL))
                else ->
                    DataResult.Success(Unit)
            }
        }

        /**
         * Unlike the NPS path, the count is checked before the protection delay, so
         * protectionBlock is not invoked when activityCount is below redirectToStore.
         */
        private suspend fun checkStoreProposal(
            poll: Poll,
            protectionBlock: suspend () -> Long?
        ): DataResult<Unit> = when {
            // The store proposal requires a registered voteStoreDate inside the vote proposal
            // period, as isVoteStoreRecent checks.
            !isVoteStoreRecent(poll) ->
                DataResult.Failure(Rejection.CodeRejection(PromptBlockReason.NOT_REGISTERED))
            !poll.enableVoteStore ->
                DataResult.Failure(Rejection.CodeRejection(PromptBlockReason.DISABLE))
            !poll.areTimestampCompatibleWithProposal() ->
                DataResult.Failure(Rejection.CodeRejection(PromptBlockReason.TIME_PROTECTION))
            poll.activityCount < poll.redirectToStore ->
                DataResult.Failure(Rejection.CodeRejection(PromptBlockReason.LOW_COUNT))
            !checkProtectionDelay(poll, protectionBlock) ->
                DataResult.Failure(Rejection.CodeRejection(PromptBlockReason.TIME_PROTECTION))
            else ->
                DataResult.Success(Unit)
        }

        /**
         * Only ReasonMessage failures yield a key; successes and code rejections give null.
         */
        private fun extractErrorKey(result: DataResult<Unit>): String? =
            if (result is DataResult.Failure) {
                when (val err = result.error) {
                    is Rejection.ReasonMessage -> err.detail
                    else -> null
                }
            } else null

        /**
         * With null resources the raw reason or code text is returned instead of a formatted
         * string; runProposalFlow itself calls this only with non-null resources.
         */
        private fun formatResultMessage(resources: Resources?, result: DataResult<Unit>): String? = when (result) {
            is DataResult.Success -> resources?.getString(R.string.poll_result_success) ?: ""
            is DataResult.Failure -> when (val err = result.error) {
                is Rejection.ReasonMessage -> resources?.getString(R.string.poll_message_reason) ?: err.reason
                is Rejection.CodeRejection -> resources?.getString(R.string.poll_message_code, err.reasonCode.toString())
                    ?: err.reasonCode.toString()
                else -> err.toString()
            }
        }

        /**
         * Differs from formatResultMessage in passing the ReasonMessage reason into the format
         * string.
         */
        private fun formatResultDetails(resources: Resources?, result: DataResult<Unit>): String? = when (result) {
            is DataResult.Success -> resources?.getString(R.string.poll_result_success) ?: ""
            is DataResult.Failure -> when (val err = result.error) {
                is Rejection.ReasonMessage -> resources?.getString(R.string.poll_detail_reason, err.reason) ?: err.reason
                is Rejection.CodeRejection -> resources?.getString(R.string.poll_detail_code, err.reasonCode.toString())
                    ?: err.reasonCode.toString()
                else -> err.toString()
            }
        }

        /**
         * Same as formatResultDetails except that a NOT_REGISTERED code, or a null reasonCode,
         * maps to null.
         */
        private fun formatResultReason(resources: Resources?, result: DataResult<Unit>): String? = when (result) {
            is DataResult.Success -> resources?.getString(R.string.poll_result_success) ?: ""
            is DataResult.Failure -> when (val err = result.error) {
                is Rejection.ReasonMessage -> resources?.getString(R.string.poll_detail_reason, err.reason) ?: err.reason
                is Rejection.CodeRejection -> when (err.reasonCode) {
                    // NOT_REGISTERED yields no reason event
                    PromptBlockReason.NOT_REGISTERED -> null
                    else -> err.reasonCode?.toString()?.let {
                        resources?.getString(R.string.poll_detail_code, it) ?: it
                    }
                }
                else -> err.toString()
            }
        }

        // ==================== Helper Methods ====================

        private fun isWithinProposalWindow(poll: Poll, resources: Resources?): Boolean {
            // A missing or non-positive period or window closes the proposal window entirely.
            val period = poll.npsProposalPeriodInDays
            if (period == null || period <= 0) return false
            val window = poll.npsWindowInDays
            if (window == null || window <= 0) return false
            // Whole days since the Unix epoch, obtained by integer division of the UTC
            // milliseconds.
            val currentDay = System.currentTimeMillis() / 86_400_000L
            // The poll's fixed slot within the repeating cycle of period days.
            val dayWindow = abs(poll.npsDefaultId) % period
            resources?.let {
                Analytics.reportCallback()
                    .onEvent(
                        Event
                            .newBuilder()
                            .type(it.getString(R.string.poll_event_type))
                            .key(it.getString(R.string.poll_key_nps_day))
                            .value(dayWindow.toString())
                            .addToKvStore(it.getString(R.string.poll_kv_current_day), (currentDay % period).toString())
                            .build()
                    )
            }

            // A window at least as long as the period leaves every slot open.
            return if (window >= period) {
                true
            } else {
                // The open slots start at today's slot and span window days. With period 7, window
                // 3 and today's slot 5, the end is (5+2)%7=0, so slots 5, 6 and 0 are open.
                val windowStart = currentDay % period
                val windowEnd = (currentDay + window - 1) % period

                if (windowStart + window - 1 >= period) {
                    // In the wrapped case from the example, dayWindow 6 or 0 is inside the window
                    // and dayWindow 1 is outside it.
                    dayWindow >= windowStart || dayWindow <= windowEnd
                } else {
                    // Without wrap, for example start 2 and window 3, slots 2 to 4 inclusive are
                    // open.
                    dayWindow in windowStart..windowEnd
                }

            }
        }

        /**
         * A null or negative delay disables the protection, so block is never called in that case.
         */
        private suspend fun checkProtectionDelay(poll: Poll, block: suspend () -> Long?): Boolean {
            val delayInDays = poll.protectingDelayBeforeNewProposalInDays
            if (delayInDays == null || delayInDays < 0) return true

            val delayInMs = delayInDays * 86_400_000L
            // A null last proposal date counts as no earlier proposal and allows the proposal.
            val lastProposalDate = block()

            return when {
                lastProposalDate == null -> true
                // The comparison is strict, so exactly delayInMs elapsed still blocks; a 3-day
                // delay needs more than 259,200,000 ms.
                System.currentTimeMillis() - lastProposalDate > delayInMs -> true
                else -> false
            }
        }

        /**
         * A missing or negative vote date fails, and a missing or non-positive period accepts any
         * valid date.
         */
        private fun isVoteStoreRecent(poll: Poll): Boolean {
            val voteDate = poll.voteStoreDate ?: return false
            if (voteDate < 0L) return false
            val windowInDays = poll.voteProposalPeriodInDays
            if (windowInDays == null || windowInDays <= 0) return true
            val windowInMs = windowInDays * 86_400_000L
            // The range is inclusive at both ends, and a vote date in the future makes the
            // difference negative, so it fails.
            return System.currentTimeMillis() - voteDate in 0L..windowInMs
        }
    }
}
