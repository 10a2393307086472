/*
 * Shows a screen for a user without a session that passes the magic number from its arguments on
 * to the subscribe screen or the login screen. The arguments are read in onViewCreated, before the
 * click listeners are set, so both buttons forward the same value, which is null when no number
 * was given. The binding exists only between onCreateView and onDestroyView.
 */
package com.beltenia.rmcbfmplay.app.profile.settings.magicnumber

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.findNavController
import app.detail.OrientationAwareFragment
import com.beltenia.rmcbfmplay.app.account.login.LoginFragment
import com.beltenia.rmcbfmplay.app.account.subscribe.SubscribeFragment
import app.ui.binding.ScrollDialogBinding
import org.slf4j.LoggerFactory
import app.extensions.initMarginTopWithStatusBarAndToolbarHeight
import app.extensions.navigateIfChanged
import res.R

/**
 * Magic number screen for a user who is not connected.
 * It offers to subscribe or to log in, passing the magic number along.
 *
 * To obtain an arguments [Bundle] use [createArguments]
 */
class MagicNumberNotConnectedFragment : OrientationAwareFragment() {

    companion object {
        private val LOGGER = LoggerFactory.getLogger(MagicNumberNotConnectedFragment::class.java)

        /**
         * Uses the same "kbs.mn" key as MagicNumberFragment; a null number leaves the key out of
         * the bundle.
         */
        fun createArguments(magicNumber: String?): Bundle {
            return Bundle().apply {
                magicNumber?.let {
                    putString("kbs.mn", it)
                }
            }
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView.
     */
    private var binding: ScrollDialogBinding? = null
    private var magicNumber: String? = null

    /**
     * Read arguments and store them
     */
    private fun readArguments() {
        arguments?.let {
            magicNumber = it.getString("kbs.mn")
        }
    }

    override fun getConstraintLayout(): ConstraintLayout
        = requireBinding.contentLayout

    override fun getStartViewId(): Int
        = R.id.magic_number_not_connected_guideline_start

    override fun getEndViewId(): Int
        = R.id.magic_number_not_connected_guideline_end

    /**
     * Return the current fragment binding.
     * This getter must only be used between onCreateView and onDestroyView.
     */
    private val requireBinding get() = binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ScrollDialogBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireBinding.bodyScroll.initMarginTopWithStatusBarAndToolbarHeight()

        // Must run before either button is pressed, since both forward magicNumber.
        readArguments()

        // subscribe
        requireBinding.cancelButton.setOnClickListener {
            // The cancel button opens the subscribe screen, handing over the magic number through
            // SubscribeFragment's own argument builder.
            findNavController().navigateIfChanged(R.id.subscribeFragment, SubscribeFragment.createArguments(magicNumber))
        }

        // log in
        requireBinding.confirmButton.setOnClickListener {
            // The confirm button opens login with magic-number arguments built by LoginFragment.
            findNavController().navigateIfChanged(R.id.login_fragment, LoginFragment.newMagicNumberArgs(magicNumber))
        }
    }

}
