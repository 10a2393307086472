/*
 * Shows a form with a submit button that sends a report. On click, the handler reads the app's
 * version name, logs a click event and passes a report message built from the app name and version
 * to AdvertisingViewModel. The host activity's ResultListener.ParamsHolder goes along with the
 * message. That holder is captured in onAttach and cleared in onDetach. The click listener is set
 * in onViewCreated and removed in onDestroyView.
 */
package com.beltenia.rmcbfmplay.app.profile.settings.pages

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import app.ads.AdvertisingViewModel
import app.ui.binding.ScrollFormBinding
import compat.getPackageInfo
import app.detail.OrientationAwareFragment
import app.extensions.initMarginTopWithStatusBarAndToolbarHeight
import app.listeners.ResultListener
import logging.LoggerFactory
import analytics.EventTracker
import app.res.ExtendedResIds
import res.R

class ProfileSettingsReportFragment : OrientationAwareFragment(), View.OnClickListener {

    companion object {

        private val LOG = LoggerFactory.getLogger(ProfileSettingsReportFragment::class.java)

    }

    private var viewBinding: ScrollFormBinding? = null
    private val binding: ScrollFormBinding
        get() = viewBinding!!

    /**
     * viewModels() without an owner producer makes this ViewModel belong to the fragment itself,
     * not to the activity.
     */
    private val advertisingViewModel: AdvertisingViewModel by viewModels()

    private var listener: ResultListener.ParamsHolder? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that does not implement ResultListener.ParamsHolder throws, because
        // the as? yields null and the !! fails on it; between attach and detach the listener is
        // non-null.
        listener = (context as? ResultListener.ParamsHolder)!!
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun getStartViewId(): Int {
        return R.id.status_report
    }

    override fun getEndViewId(): Int {
        return R.id.split_report
    }

    override fun getConstraintLayout(): ConstraintLayout {
        return binding.contentLayout
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = ScrollFormBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is removed before the binding is dropped so the button no longer refers to
        // this fragment.
        binding.submitButton.setOnClickListener(null)
        viewBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventTracker.trackScreen(getString(ExtendedResIds.report_screen))
        view.initMarginTopWithStatusBarAndToolbarHeight()
        binding.submitButton.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view does nothing, and no event is logged.
        if (null != v) {
            // The getPackageInfo extension comes from compat; if this package's own info is not
            // found, the lookup result becomes null instead of throwing.
            val packageInfo = try {
                requireActivity().packageManager.getPackageInfo(requireActivity().packageName)
            }
            catch (nameNotFoundException: PackageManager.NameNotFoundException) {
                null
            }
            // "unknown" only when the package lookup failed; a missing versionName is passed on as is
            val version = if (packageInfo != null) packageInfo.versionName else "unknown"
            // The click is tracked before the report goes out, so it is logged even if sending
            // fails.
            getString(ExtendedResIds.report_click_event).let { action -> EventTracker.trackEvent(action) };
            // If a click arrives after onDetach, listener is null and is passed on unchanged.
            advertisingViewModel.sendEvent(listener, getString(ExtendedResIds.report_message, getString(ExtendedResIds.app_name), version))
        }
    }
}
