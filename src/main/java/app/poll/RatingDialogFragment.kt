package app.poll

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.dalrera.android.services.common.api.data.PollCallback
import com.dalrera.android.services.core.repository.ServicesRepositoryInjector
import logging.LoggerFactory
import rating.R
import services.core.setup.PollEventBus
import app.resid.ResourceUtil
import java.util.Locale

/**
 * Dialog that invites the user to rate the app and to leave a comment.
 */
open class RatingDialogFragment : DialogFragment() {
    /**
     * Hides the soft keyboard for the given view.
     */
    private fun hideKeyboard(view: View) {
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * Selects the clicked rating and highlights it instead of the previous selection.
     */
    private fun onRatingItemClick(view: View) {
        // The tag is always an Int, set when the list is built.
        val rating = view.tag as Int
        ratingContainer?.let { group ->
            if (selectedRating != NO_RATING_SELECTED) {
                // Finds the previous selection by index, which works only because child index and
                // rating are equal. It then resets that child to the unselected background and
                // text colour.
                val childView = group.getChildAt(selectedRating)
                childView?.let {
                    it.setBackgroundResource(R.drawable.base_list_item_background)
                    if (childView is TextView) {
                        childView.setTextColor(ContextCompat.getColor(childView.context, R.color.ratingTextColor))
                    }
                }
            }
        }
        selectedRating = rating
        hintView?.visibility = View.GONE
        view.setBackgroundResource(R.drawable.list_selected_rating)
        if (view is TextView) {
            view.context?.let {
                ResourceUtil.getThemeColorStateList(it, R.attr.ratingTextColorSelected)?.let { stateList ->
                    view.setTextColor(stateList.defaultColor)
                }
            }
        }
        // Uses one Toast for the whole dialog so quick repeated taps replace its text.
        if (toast == null) {
            toast = Toast.makeText(view.context, "", Toast.LENGTH_SHORT)
        }
        toast?.setText(rating.toString() + "")
        toast?.show()

        // Submit stays meaningful only after a rating exists, so it is enabled here.
        submitButton?.isEnabled = true
        commentInput?.requestFocus()
    }

    /**
     * <p>This method mimics the behavior of a click event through a mouse and allows the interaction
     * via a key. In particular, by filtering *KEYCODE_DPAD_UP*, we move the focus from the comment input
     * to the selected rating.</p>
     * <p>Simultaneously, it allows the main and full screen content to be displayed again by pressing
     * the back key on tablets.</p>
     * @param view The view which the key event originated.
     * @param keyCode The code of the pressed key.
     * @param event The associated event.
     * @return True if the listener have used the event, false otherwise.
     */
    private fun onEditKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        /*
            Check whether the up key was pressed and hand over the focus.
         */
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // No rating in the first place, focus the last element.
            if (this.selectedRating == NO_RATING_SELECTED) {
                ratingContainer?.let {
                    // With no selection, focus goes to the last entry, which is rating 10.
                    val lastChildIndex = it.childCount - 1
                    val lastRatingElement = ratingContainer?.getChildAt(lastChildIndex)
                    lastRatingElement?.requestFocus()
                }
            } else {
                //Rating selected, focus the selected element.
                ratingContainer?.let {
                    val itemCount = it.childCount
                    val selectedRating = ratingContainer?.getChildAt(this.selectedRating)
                    selectedRating?.requestFocus()
                }
            }

            // Consumes the up key so default focus search does not also move focus elsewhere.
            return true
        }

        /*
           Back has been hit display the main layout again.
        */
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_BACK) {
            ratingContainer?.let {
                val isRatingContainerHidden = (it.visibility != View.VISIBLE)

                // On tablets the other views are hidden while typing. Back restores them and is
                // consumed. Otherwise false lets the dialog handle back and cancel.
                if (isRatingContainerHidden && ResourceUtil.isTablet(requireContext())) {
                    setViewsVisibility(View.VISIBLE)
                    return true
                }
            }
        }

        return false
    }

    private fun onNoRatingKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        /*
         * While nothing is rated yet, any key other than center or enter selects the last rating entry.
         */
        if (event.action == KeyEvent.ACTION_DOWN && selectedRating == NO_RATING_SELECTED
                && (event.keyCode != KeyEvent.KEYCODE_DPAD_CENTER && event.keyCode != KeyEvent.KEYCODE_ENTER)) {
            ratingContainer?.let {
                val itemCount = it.childCount
                val lastRatingItem = ratingContainer?.getChildAt(itemCount - 1)
                lastRatingItem?.requestFocus()
                // performClick goes through itemClickListener, so the selection, toast, and submit
                // state update as if the entry had been tapped.
                lastRatingItem?.performClick()
            }

            return true
        }
        return false
    }

    private fun onHintClick(@Suppress("UNUSED_PARAMETER") view: View) {
        if (ResourceUtil.isTablet(requireContext())) {
            hintView?.let { hint ->
                hint.visibility = if (selectedRating == NO_RATING_SELECTED) {
                    View.VISIBLE
                } else {
                    // submitRating dismisses the dialog, so the GONE visibility is applied to a
                    // view that is being torn down.
                    submitRating()
                    View.GONE
                }
            }
        } else {
            // On phones, submit does not check for a rating.
            submitRating()
        }
    }

    private fun onCommentClick(view: View) {
        showKeyboard(view)
        if (ResourceUtil.isTablet(requireContext())) {
            // On tablets the rating list, labels and footer are hidden while the comment is
            // edited, which leaves room for the keyboard.
            setViewsVisibility(View.GONE)
        }
    }

    private fun onCommentFocusChange(view: View, hasFocus: Boolean) {
        // Losing focus undoes the tablet layout change from onCommentClick and closes the
        // keyboard.
        if (!hasFocus) {
            if (ResourceUtil.isTablet(requireContext())) {
                setViewsVisibility(View.VISIBLE)
            }
            hideKeyboard(view)
        }
    }

    private fun onCommentEditorAction(view: TextView, @Suppress("UNUSED_PARAMETER") actionId: Int, event: KeyEvent?): Boolean {
        // The event is null for a soft keyboard action. For a hardware key, only ACTION_UP is
        // handled, so the work runs once per press. The return value is always true, so every
        // editor action is consumed.
        if (event == null || KeyEvent.ACTION_UP == event.action) {
            val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(commentInput!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            if (ResourceUtil.isTablet(requireContext())) {
                setViewsVisibility(View.VISIBLE)
            }
        }

        return true
    }

    private fun onCloseClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // dismiss() does not trigger onCancel, so the cancel report is sent explicitly here.
        sendScreenCancel()
        dismiss()
    }

    private fun submitRating() {
        val rating = selectedRating

        // The comment may be empty and is still reported. If the input view is null, nothing is
        // reported or unlocked here, but the dialog is still dismissed.
        commentInput?.let {
            val comment = it.text.toString()

            // Send the rating
            PollEventBus.getInstance().post(PollCallback.Companion.newBuilder().nps(rating, comment).build())
            // Releases the poll lock once the answer is sent. onDestroyView releases it again, so
            // unlock can run more than once for one dialog.
            ServicesRepositoryInjector.getInstance().jobScheduler.free(R.id.rating_poll_dialog)
            Toast.makeText(requireContext(), R.string.ratingThankYou, Toast.LENGTH_LONG).show()
        }

        dismiss()
    }

    private fun showKeyboard(view: View) {
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(view, 0)
    }

    private fun setViewsVisibility(visibility: Int) {
        commentLabel?.visibility = visibility
        commentPrompt?.visibility = visibility
        ratingContainer?.visibility = visibility
        footerView?.visibility = visibility
    }

    protected open fun sendScreenCancel() {
        PollEventBus.getInstance().post(PollCallback.Companion.newBuilder().npsScreenCancel().build())
        ServicesRepositoryInjector.getInstance().jobScheduler.free(R.id.rating_poll_dialog)
    }

    /* Dialog specific */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Runs on back press or an outside touch, which cancel the dialog rather than dismissing
        // it through the close button.
        sendScreenCancel()
    }

    /* Fragment specific */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set before the dialog is created, so this is done in onCreate.
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.RatingDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_rating_poll, container, false)

    override fun onDestroyView() {
        // Unlocking here covers every way the dialog can go away, including teardown without
        // submit or cancel.
        ServicesRepositoryInjector.getInstance().jobScheduler.free(R.id.rating_poll_dialog)
        /*
         * Release all callback listeners.
         */
        ratingContainer?.let {
            val childCount = it.childCount
            for (childIndex in 0 until childCount) {
                val view = it.getChildAt(childIndex)
                // Clears the listeners so the detached views no longer hold references back to
                // this fragment.
                view?.setOnClickListener(null)
            }
        }

        closeButton?.setOnClickListener(null)
        submitButton?.setOnClickListener(null)
        commentInput?.onFocusChangeListener = null
        commentInput?.setOnClickListener(null)
        commentInput?.setOnEditorActionListener(null)

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // find all views
        this.commentInput = view.findViewById(R.id.user_rating_comment)
        this.ratingContainer = view.findViewById(R.id.rating_container)
        this.closeButton = view.findViewById(R.id.close_button)
        this.submitButton = view.findViewById(R.id.submit_button)
        this.hintView = view.findViewById(R.id.tap_list_hint)
        this.titleView = view.findViewById(R.id.rating_dialog_title)
        this.footerView = view.findViewById(R.id.rating_dialog_comment_footer)
        this.commentLabel = view.findViewById(R.id.user_rating_comment_label)
        this.commentPrompt = view.findViewById(R.id.user_rating_comment_prompt)

        // declare this dialog to match parent
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // set question
        val appName = getString(R.string.appName)
        // Falls back to the generic question when no app name is configured.
        if (appName.isNotEmpty()) {
            titleView?.text = getString(R.string.ratingDialogQuestionFormat, appName)
        } else {
            titleView?.text = getString(R.string.ratingDialogQuestion)
        }

        // build the rating list
        ratingContainer?.let {
            it.removeAllViews()
            // Builds eleven entries for ratings 0 to 10. Each entry's child index equals its
            // rating, and other code relies on that. It calls getChildAt(selectedRating) and
            // treats the last child as rating 10. removeAllViews runs first so the indices start
            // at 0 again whenever the view is recreated.
            for (rating in 0..10) {
                val view =
                    LayoutInflater.from(it.context).inflate(R.layout.rating_grid_item, it, false) as TextView
                // Locale.US keeps the labels as plain ASCII digits whatever the device locale is.
                view.text = String.format(Locale.US, "%d", rating)
                view.tag = rating
                view.setOnClickListener(itemClickListener)
                view.setBackgroundResource(R.drawable.base_list_item_background)
                view.setTextColor(
                    ContextCompat.getColor(
                        view.context,
                        R.color.ratingTextColor
                    )
                )
                it.addView(view)
            }
        }
        // check whether we are dealing with a tablet
        (context)?.let {
            if (ResourceUtil.isTablet(it)) {
                commentInput?.setOnKeyListener { view, keyCode, event ->
                    this.onEditKey(
                        view,
                        keyCode,
                        event
                    )
                }
                // On tablets, initial focus starts on submit so that key navigation has a starting
                // point.
                submitButton?.requestFocus()
            } else {
                /*
                 * On mobile, a key press on the close button selects the last element of the list.
                 */
                closeButton?.setOnKeyListener { view, keyCode, event ->
                    this.onNoRatingKey(
                        view,
                        keyCode,
                        event
                    )
                }
            }
        }

        // manage button listener
        closeButton?.setOnClickListener { onCloseClick(it) }
        submitButton?.setOnClickListener { onHintClick(it) }
        commentInput?.setOnClickListener { onCommentClick(it) }
        commentInput?.setOnFocusChangeListener { view, b -> onCommentFocusChange(view, b) }
        commentInput?.setOnEditorActionListener { view, i, keyEvent ->
            return@setOnEditorActionListener onCommentEditorAction(
                view,
                i,
                keyEvent
            )
        }
    }

    /**
     * This listener is registered at the rating list UI and is notified whenever the user changes the
     * the current rating selected.
     */
    private val itemClickListener = View.OnClickListener { view -> onRatingItemClick(view) }

    /**
     * References to all UI elements for operating and interact with the user.
     */

    private var commentInput: EditText? = null
    private var ratingContainer: ViewGroup? = null
    private var submitButton: Button? = null
    private var hintView: TextView? = null
    private var closeButton: View? = null
    private var titleView: TextView? = null
    private var footerView: TextView? = null
    private var commentLabel: TextView? = null
    private var commentPrompt: TextView? = null

    /**
     * Holds the current selection.
     */
    private var selectedRating: Int = NO_RATING_SELECTED

    private var toast: Toast? = null

    companion object {
        /**
         * -1 is used because 0 is a valid rating.
         */
        private const val NO_RATING_SELECTED = -1

        /**
         * Logger of this class.
         */
        private val logger = LoggerFactory.getLogger(RatingDialogFragment::class.java)

        /**
         * Allocates a new instance of this dialogue.
         *
         * @return A new instance of *RatingDialogFragment*.
         */
        fun newInstance(): RatingDialogFragment {
            return RatingDialogFragment()
        }
    }
}
