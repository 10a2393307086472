/*
 * Shows a title-less, full-width poll dialog. Its primary button opens a follow-up rating dialog.
 * Its close control, a back-press cancel or an optional timer all end in onCancelled, which posts
 * a cancel event and locks and finishes the NPS_POLL job. The dismiss delay is stored in the
 * arguments Bundle built by createArguments, read in onViewCreated and used to schedule
 * DismissRunnable on a main-looper Handler. releaseListeners detaches both click handlers and
 * drops that pending runnable; it runs on each button path and in onDestroyView. Subclasses reuse
 * primaryButton and closeView, override onCancelled and createFollowUpDialog, and may replace the
 * click handlers after calling super.onViewCreated.
 */
package app.poll

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.dalrera.android.services.common.api.data.PollCallback
import com.dalrera.android.services.core.repository.ServicesRepositoryInjector
import databinding.FragmentNpsBinding
import databinding.PollCardBinding
import services.core.setup.PollEventBus
import logging.LoggerFactory
import pollcore.PollActions
import pollcore.StringIds
import app.resid.ResourceUtil

open class NpsPollDialogFragment : DialogFragment() {

    companion object {

        private val LOG = LoggerFactory.getLogger(NpsPollDialogFragment::class.java)

        /**
         * The delay is in milliseconds because it goes straight to postDelayed; the default 0
         * means no timed dismissal.
         */
        fun newInstance(delayedDismissTime: Int = 0): NpsPollDialogFragment {
            return NpsPollDialogFragment().apply { arguments = createArguments(delayedDismissTime) }
        }

        /**
         * Subclass factories reuse this so the delay sits under the same key that onViewCreated
         * reads.
         */
        fun createArguments(delayedDismissTime: Int): Bundle {
            return Bundle().apply { putInt("a_ndf_fdt", delayedDismissTime) }
        }
    }

    /**
     * Set only by this class's onCreateView, so it stays null when a subclass inflates its own
     * layout instead.
     */
    private var binding: FragmentNpsBinding? = null

    protected var primaryButton: Button? = null
        private set

    protected var closeView: View? = null
        private set

    /**
     * Bound to the main looper so DismissRunnable runs on the UI thread, where dismiss and
     * fragment transactions are allowed.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private val dismissRunnable = DismissRunnable()

    init {
        isCancelable = true
    }

    open fun createFollowUpDialog(): RatingDialogFragment {
        return RatingDialogFragment.newInstance()
    }

    private inner class DismissRunnable : Runnable {

        /**
         * Does nothing if there is no activity, the dialog is not visible or the activity is
         * finishing. dismiss() does not go through onCancel, so onCancelled is called explicitly
         * to report the timeout as a cancellation.
         */
        override fun run() {
            activity?.let { context ->

                if (isVisible && !context.isFinishing) {
                    dismiss()
                    onCancelled()
                    // parentFragmentManager throws when the fragment is not attached, so the extra
                    // remove runs only while it is added.
                    if (isAdded) {
                        parentFragmentManager.beginTransaction()
                                .remove(this@NpsPollDialogFragment)
                                .commit()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Change dialog style
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        return super.onCreateDialog(savedInstanceState).apply {
            // Outside taps are ignored, but back press still cancels because isCancelable is true,
            // and that reaches onCancel.
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return FragmentNpsBinding.inflate(inflater).also {
            this.binding = it
        }.root
    }

    override fun onDestroyView() {
        // Runs before super, so the click handlers and any pending timer are dropped while the
        // views still exist.
        releaseListeners()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Make dialog background transparent
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Make dialog fill width and wrap height content
        dialog?.window?.attributes?.let {
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.gravity = Gravity.CENTER_HORIZONTAL
            dialog?.window?.attributes = it
        }

        val companyName = getString(StringIds.companyName)
        binding?.content?.messageView?.apply {
            // An empty companyName string selects the message variant that has no company
            // placeholder.
            text = if (companyName.isNotEmpty()) getString(StringIds.npsMessageWithCompany, companyName) else getString(StringIds.npsMessage)
        }

        // the store-redirect page inflates its own card: its buttons are looked up in the view
        val card = binding?.content ?: PollCardBinding(view)
        // In a subclass with its own layout, binding is null, so the card comes from the fallback
        // built on the root view.
        primaryButton = card.primaryButton

        closeView = card.closeButton

        // In tablet mode, hide cross and set focus on positive button
        if (context?.let { ResourceUtil.isTablet(it) } == true) {
            closeView?.visibility = View.GONE
            primaryButton?.requestFocus()
        }

        primaryButton?.setOnClickListener(::onPrimaryClick)
        closeView?.setOnClickListener(::onCloseClick)

        // Missing arguments or a missing key read as 0. For example, 3000 makes the runnable fire
        // 3000 ms later, while 0 or a negative value schedules nothing.
        val delayedDismissTime = arguments?.getInt("a_ndf_fdt", 0) ?: 0
        if (delayedDismissTime > 0) {
            handler.postDelayed(dismissRunnable, delayedDismissTime.toLong())
        }
    }

    protected open fun onCancelled() {
        PollEventBus.getInstance().post(PollCallback.newBuilder().npsPopupCancel().build())
        // Every cancellation path, whether timer, back press or close, reaches this lock-then-done
        // pair for NPS_POLL through onCancelled.
        ServicesRepositoryInjector.getInstance().jobScheduler.lock(PollActions.NPS_POLL)
        ServicesRepositoryInjector.getInstance().jobScheduler.done(PollActions.NPS_POLL)
    }

    protected fun releaseListeners() {
        primaryButton?.setOnClickListener(null)
        closeView?.setOnClickListener(null)
        // Removing the runnable keeps a timed dismiss, and a second cancel event, from firing
        // after the user has already left the dialog.
        handler.removeCallbacks(dismissRunnable)
    }

    override fun onCancel(dialog: DialogInterface) {
        // This is reached by back press; a plain dismiss() never gets here.
        super.onCancel(dialog)
        onCancelled()
    }

    private fun onPrimaryClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // dismiss does not call onCancelled, so choosing the primary action posts no cancel event.
        dismiss()
        releaseListeners()
        if (isAdded) {
            val transaction = parentFragmentManager.beginTransaction()
            // Any fragment already under this tag, including an earlier follow-up, is removed in
            // the same transaction, so only one stays shown.
            val previousFrag: Fragment? = parentFragmentManager.findFragmentByTag("dalrera_poll_nps_screen")
            if (previousFrag != null) {
                transaction.remove(previousFrag)
            }
            transaction.addToBackStack(null)

            // show(transaction, tag) adds the dialog and commits the transaction, so the removal,
            // the back-stack entry and the new dialog apply together, and popping the back stack
            // undoes them.
            createFollowUpDialog().show(transaction, "dalrera_poll_nps_screen")
        }
    }

    private fun onCloseClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // Here the cancel event is posted before dismissing, while the timer path dismisses first.
        onCancelled()
        dismiss()
        releaseListeners()
    }
}
