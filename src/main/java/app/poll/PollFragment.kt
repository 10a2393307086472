/*
 * Shows a net promoter poll or a store vote prompt when the view model's poll store delivers a
 * poll, for as long as the fragment is attached. Each non-null poll goes through
 * PollViewModel.runProposalFlow on an IO coroutine. The chosen action is then applied on the main
 * thread: it shows the NPS dialog, takes the store path (promote dialog or Play in-app review), or
 * frees the NPS_POLL group. Before anything is shown, the NPS_POLL group is reserved in the shared
 * job scheduler. It is freed when nothing can be shown or a visible dialog is dismissed in
 * onPause, and it is locked and marked done once the review flow ends. Subclasses can change the
 * dialogs and the two permission checks through the open methods.
 */
package app.poll

import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.services.common.api.data.Poll
import com.dalrera.android.services.common.api.data.PollCallback
import com.dalrera.android.services.core.repository.ServicesRepositoryInjector
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import logging.LoggerFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pollcore.PollActions
import res.R
import services.core.setup.Analytics
import services.core.setup.PollEventBus
import privacy.reason.VoteAction

open class PollFragment : Fragment() {

    private val viewModel by viewModels<PollViewModel>()

    private var npsDialog: DialogFragment? = null

    private var promoteDialog: DialogFragment? = null

    /**
     * A single observer instance is kept so that onDetach can remove the same object that onAttach
     * registered.
     */
    private val pollObserver = Observer<Poll?> { poll ->
        handlePoll(poll)
    }

    private fun handlePoll(poll:Poll?) {
        poll?.let {
            // Both the getInt default and the elvis give 7, so a missing argument bundle or a
            // missing key has the same effect.
            val minVoteValue = arguments?.getInt("bki_min_vote", 7) ?: 7
            // The proposal flow runs off the main thread. The result is applied inside
            // withContext(Dispatchers.Main), because fragment transactions and dialogs must be
            // handled on the main thread.
            CoroutineScope(Dispatchers.IO).launch {
                // The two open checks are passed as suspending function references, so subclasses
                // decide whether NPS or store voting is allowed.
                val action = PollViewModel.runProposalFlow(
                    it,
                    minVoteValue,
                    resources,
                    this@PollFragment::isAppAllowingNps,
                    this@PollFragment::isAppAllowingVoteStore
                )

                withContext(Dispatchers.Main) {
                    // Every action other than the two handled here releases the poll group without
                    // showing anything.
                    when (action) {
                        VoteAction.SHOW_VOTE_NPS -> showNpsDialog()
                        VoteAction.SHOW_VOTE_STORE -> handlePollVote(it)
                        else -> onPollRequested()
                    }
                }
            }
        }
    }

    private fun onPollRequested() {
        // no poll to show: the poll group is left free
        ServicesRepositoryInjector.getInstance().jobScheduler.free(PollActions.NPS_POLL)
    }

    /**
     * Works only while the fragment is added. Any dialog already shown under the same tag is
     * removed in the same transaction before the new one is shown on the back stack. Returns null
     * when the fragment is not added, so the callers' dialog fields stay null.
     */
    private fun showDialog(
        dialogFragment: DialogFragment,
        tag:String
    ): DialogFragment? {

        if (isAdded) {

            val ft = parentFragmentManager.beginTransaction()
            val oldFragment = parentFragmentManager.findFragmentByTag(tag)

            if (oldFragment != null) {
                ft.remove(oldFragment)
            }

            ft.addToBackStack(null)

            dialogFragment.show(ft, tag)

            return dialogFragment
        }

        return null
    }

    open fun createNpsDialog(): NpsPollDialogFragment = NpsPollDialogFragment.newInstance()

    open fun createPromoteDialog(): NpsRedirectDialogFragment = NpsRedirectDialogFragment.create()

    /**
     * Both default checks always report success. Subclasses override them to return another
     * result.
     */
    open suspend fun isAppAllowingNps(): DataResult<Unit> = DataResult.Success(Unit)

    open suspend fun isAppAllowingVoteStore(): DataResult<Unit> = DataResult.Success(Unit)

    open fun showNpsDialog() {
        // The dialog is shown only if the NPS_POLL group could be reserved. A failed reservation
        // shows nothing.
        val checkResult = ServicesRepositoryInjector.getInstance().jobScheduler.reserve(PollActions.NPS_POLL)
        if (checkResult.success) {
            npsDialog = showDialog(createNpsDialog(), DIALOG_NPS_TAG)
        }
    }

    open fun handlePollVote(poll: Poll) {
        val checkResult = ServicesRepositoryInjector.getInstance().jobScheduler.reserve(PollActions.NPS_POLL)
        if (checkResult.success) {
            // Scenario 0 shows the promote dialog, any other one the in-app review
            if (poll.voteStoreScenario == 0) {
                showPromoteDialog()
            } else {
                requestReviewFlow2()
            }
        }
    }

    open fun showPromoteDialog() {
        this.promoteDialog = showDialog(createPromoteDialog(), DIALOG_PROMOTE_TAG)
    }

    open fun requestReviewFlow2() {
        // Without a context no ReviewManager can be created, so the group reserved in
        // handlePollVote is freed before returning.
        val ctx = context ?: run {
            ServicesRepositoryInjector.getInstance().jobScheduler.free(PollActions.NPS_POLL)
            return
        }
        val manager: ReviewManager = ReviewManagerFactory.create(ctx)
        val request = manager.requestReviewFlow()
        // The review info arrives asynchronously. Handling is delegated to the companion function,
        // which receives the fragment explicitly.
        request.addOnCompleteListener { reviewInfoTask ->
            onReviewInfoReceived(this, manager, reviewInfoTask)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If refreshPollStore returns null, nothing is observed. Observing with the fragment as
        // lifecycle owner ties the deliveries to its lifecycle.
        viewModel.refreshPollStore()?.observe(this, pollObserver)
    }

    override fun onDetach() {
        super.onDetach()
        viewModel.getPollStore()?.removeObserver(pollObserver)
    }

    override fun onPause() {
        super.onPause()

        // A visible dialog is dismissed and its reserved group freed, while one that is not
        // visible is only dropped. Both fields are cleared in either case.
        npsDialog?.let {
            if (it.isVisible) {
                it.dismiss()
                ServicesRepositoryInjector.getInstance().jobScheduler.free(PollActions.NPS_POLL)
            }
        }
        npsDialog = null

        promoteDialog?.let {
            if (it.isVisible) {
                it.dismiss()
                ServicesRepositoryInjector.getInstance().jobScheduler.free(PollActions.NPS_POLL)
            }
        }
        promoteDialog = null
    }

    companion object {
        private const val DIALOG_NPS_TAG = "dalrera_poll_nps_dialog"
        private const val DIALOG_PROMOTE_TAG = "dalrera_poll_promote_dialog"

        private val LOG = LoggerFactory.getLogger(PollFragment::class.java)

        /**
         * On every path except a started review flow, the group is locked and then marked done.
         * When the flow does start, its completion listener does this instead.
         */
        private fun onReviewInfoReceived(
            fragment: PollFragment,
            reviewManager: ReviewManager,
            reviewInfoTask: Task<ReviewInfo>
        ) {
            if (reviewInfoTask.isSuccessful) {
                // We can get the ReviewInfo object
                val reviewInfo = reviewInfoTask.result

                // Present the user with the in-app review dialog.
                fragment.activity?.let {
                    val flow = reviewManager.launchReviewFlow(it, reviewInfo).addOnCompleteListener {
                        onReviewFlowFinished(fragment, it)
                    }
                    // A non-null flow means the completion listener will close the poll group later.
                    if (flow != null) return
                }
                // It was not possible to start the review flow
                ServicesRepositoryInjector.getInstance().jobScheduler.lock(PollActions.NPS_POLL)
                ServicesRepositoryInjector.getInstance().jobScheduler.done(PollActions.NPS_POLL)
            } else {
                // It was not possible to obtain the review info
                ServicesRepositoryInjector.getInstance().jobScheduler.lock(PollActions.NPS_POLL)
                ServicesRepositoryInjector.getInstance().jobScheduler.done(PollActions.NPS_POLL)

                fragment.activity?.let {
                    // The error is reported only while the fragment still has an activity, since
                    // the event key is read from its resources.
                    Analytics.tracker().onEvent(
                        Event.newBuilder()
                            .typeError()
                            .key(it.getString(R.string.poll_analytics_error_obtain_review_info))
                            .value(reviewInfoTask.exception.toString())
                            .addToKvStore(reviewInfoTask.exception)
                            .build()
                    )
                }
            }
        }

        /**
         * Runs when the launched review flow completes and closes the poll group whatever the
         * outcome. Success posts a redirect-to-store callback on the poll event bus, and failure
         * sends an error event when an activity is still available.
         */
        private fun onReviewFlowFinished(
            fragment: PollFragment,
            reviewFlowFinishedTask: Task<Void>
        ) {
            // Request done
            ServicesRepositoryInjector.getInstance().jobScheduler.lock(PollActions.NPS_POLL)
            ServicesRepositoryInjector.getInstance().jobScheduler.done(PollActions.NPS_POLL)

            if (reviewFlowFinishedTask.isSuccessful) {
                PollEventBus.getInstance().post(PollCallback.newBuilder().redirectToStore().build())
            } else {
                fragment.activity?.let {
                    Analytics.tracker().onEvent(
                        Event.newBuilder()
                            .typeError()
                            .key(it.getString(R.string.poll_analytics_error_open_review_info))
                            .value(reviewFlowFinishedTask.exception.toString())
                            .addToKvStore(reviewFlowFinishedTask.exception)
                            .build()
                    )
                }
            }
        }
    }
}
