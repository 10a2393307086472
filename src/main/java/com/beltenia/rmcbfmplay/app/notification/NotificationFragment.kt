/*
 * Slides a transient notification panel in from beyond the right screen edge, fills it from a
 * Toast model, and slides it back out after a timed delay. Callers use show or showWithDuration,
 * which reset the views, store the model and either run slideIn directly or, when a notification
 * is already visible, run slideOut, whose animation end triggers slideIn with the new model. A
 * main-thread Handler holds the auto-dismiss timer, and dismiss reports the current model to the
 * activity-scoped NotificationViewModel. Lifecycle callbacks clear the shown flag, the pending
 * model and the timer.
 */
package com.beltenia.rmcbfmplay.app.notification

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.res.Configuration
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import org.slf4j.LoggerFactory
import app.display.setGone
import app.display.show
import app.res.DimenResIds
import app.res.ResourceIds2
import app.media.ScreenUtils
import notice.NotificationViewModel
import notice.Toast
import app.ui.binding.MiniPlayerBinding

/**
 * Fragment that displays the custom notification view.
 */
class NotificationFragment : Fragment() {

    companion object {

        private var logger = LoggerFactory.getLogger(NotificationFragment::class.java)
    }

    private var binding: MiniPlayerBinding? = null

    /**
     * Top level layout used for toggling visibility, position, and handling clicks.
     */
    private var notificationLayout: ConstraintLayout? = null

    /**
     * True from slideIn until dismiss or onDetach; it stays true while slideOut swaps one
     * notification for the next.
     */
    private var shown = false

    /**
     * Model that the next slideIn binds and that dismiss reports; hideContent clears it.
     */
    private var pendingModel: Toast? = null

    // Shared with the hosting activity
    private val viewModel: NotificationViewModel by viewModels(ownerProducer = { requireActivity() })

    /**
     * Delay before the auto-dismiss that slideIn posts; every showWithDuration call overwrites it.
     */
    private var displayDuration = 3_000L

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Clears the model and hides all four content views, so any view the next model leaves unset
     * stays gone.
     */
    private fun hideContent() {
        pendingModel = null
        with(binding!!) {
            thumbnail.setGone()
            icon.setGone()
            title.setGone()
            subtitle.setGone()
        }
    }

    private fun slideOut() {
        if (isAdded) {
            // Cancels the current notification's pending auto-dismiss so it cannot hide the one
            // about to replace it.
            handler.removeCallbacksAndMessages(null)
            notificationLayout?.isClickable = false
            notificationLayout?.apply {
                val animator = ObjectAnimator.ofFloat(this, "translationX", hiddenX)
                animator.duration = 200L
                animator.start()
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Chains the replacement: the new pendingModel is bound only once the old
                        // content has moved off screen.
                        slideIn()
                    }
                })
            }
        }
    }

    private fun bindModel() {
        // Icon and thumbnail are shown only for ids above zero and otherwise keep the gone state
        // from hideContent, whereas title and subtitle are hidden explicitly when null or empty.
        pendingModel?.also { model ->
            if (model.iconResId > 0) {
                binding!!.icon.setImageResource(model.iconResId)
                binding!!.icon.show()
            }
            if (model.imageResId > 0) {
                binding!!.thumbnail.setImageResource(model.imageResId)
                binding!!.thumbnail.show()
            }
            if (model.title?.isNotEmpty() == true) {
                binding!!.title.text = model.title
                binding!!.title.show()
            } else {
                binding!!.title.setGone()
            }
            if (model.description?.isNotEmpty() == true) {
                binding!!.subtitle.text = model.description
                binding!!.subtitle.show()
            } else {
                binding!!.subtitle.setGone()
            }
        }
    }

    /**
     * Horizontal position of the notification when visible.
     */
    private val visibleX: Float
        get() {
            val screenW = ScreenUtils.getScreenSize(requireContext()).x
            val right = resources.getDimension(DimenResIds.notificationVisibleOffset)
            // On a 1080 px screen with a 400 px offset the panel settles at translationX 680,
            // while hiddenX is 1.2 × 1080 = 1296, past the right edge.
            return screenW - right
        }

    /**
     * Horizontal position of the notification when hidden.
     */
    private val hiddenX: Float
        get() = 1.2f * ScreenUtils.getScreenSize(requireContext()).x

    /**
     * Places the notification view at the right edge of the screen.
     */
    private fun updatePosition() {
        notificationLayout?.also {
            val topRight = ScreenUtils.getDisplaySize(requireContext())
            // Setting x moves the view through translationX (x minus its left), so this resets its
            // horizontal position after first layout or a configuration change.
            it.x = topRight.x.toFloat()
        }
    }

    fun slideIn() {
        if (isAdded) {
            shown = true
            bindModel()
            notificationLayout?.isClickable = true
            notificationLayout?.apply {
                ObjectAnimator.ofFloat(
                    this,
                    "translationX",
                    visibleX
                ).also { it.duration = 200L }.start()
            }
            // Auto-dismiss after displayDuration; slideOut and onPause remove this callback.
            handler.postDelayed({ dismiss() }, displayDuration)
        }
    }

    /**
     * True while a notification is on screen or being swapped for another.
     */
    val isShown: Boolean
        get() = shown

    fun dismiss() {
        if (isAdded) {
            // Reports the model still held without clearing it.
            pendingModel?.let { viewModel.onNotificationDismissed(it) }
            shown = false
            notificationLayout?.apply {
                ObjectAnimator.ofFloat(
                    this,
                    "translationX",
                    hiddenX
                ).also { it.duration = 200L }.start()
            }
            notificationLayout?.isClickable = false
        }
    }

    /**
     * Shows the notification using the default 3s display duration.
     */
    fun show(notificationModel: Toast) = showWithDuration(notificationModel, 3_000L)

    /**
     * Shows the notification with the given duration.
     *
     * @param notificationModel The notification information to show.
     * @param duration Time, in milliseconds, to display the notification.
     */
    fun showWithDuration(
        notificationModel: Toast,
        duration: Long
    ) {
        // Announces the title followed by the description, separated by "-".
        var desc = notificationModel.title ?: ""
        if (notificationModel.description?.isNotEmpty() == true) {
            // For title "Error" and description "Retry" the announcement is "Error-Retry"; with no
            // title it is just the description.
            if (desc.isNotEmpty()) desc += "-"
            desc += notificationModel.description
        }
        view?.announceForAccessibility(desc)
        // Must run before pendingModel is assigned, because hideContent sets it to null.
        hideContent()

        pendingModel = notificationModel
        displayDuration = duration

        if (shown) {
            slideOut()
        } else {
            slideIn()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updatePosition()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MiniPlayerBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding exists only between onCreateView and this point, so methods that use
        // binding!! need a live view.
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        // Resets state so a reattached fragment starts hidden with nothing pending.
        pendingModel = null
        shown = false
    }

    override fun onPause() {
        super.onPause()
        if (shown) {
            dismiss()
        }
        // Drops the auto-dismiss timer, which dismiss itself does not cancel.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        notificationLayout = view.findViewById(ResourceIds2.notificationLayout)
        updatePosition()
    }
}
