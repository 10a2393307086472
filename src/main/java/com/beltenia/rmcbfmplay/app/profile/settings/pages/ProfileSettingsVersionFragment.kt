package com.beltenia.rmcbfmplay.app.profile.settings.pages

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.binding.NestedTextBinding
import compat.getPackageInfo
import org.slf4j.LoggerFactory
import app.extensions.initMarginTopWithStatusBarAndToolbarHeight
import app.media.CopyrightYear
import media.PageState
import app.player2.PianoTracker
import app.res.ExtendedResIds

class ProfileSettingsVersionFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment keeps no views after its
     * view is gone.
     */
    private var _binding: NestedTextBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding: NestedTextBinding
        get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = NestedTextBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        PageState.setTitle(getString(ExtendedResIds.versionTitle))
        view.initMarginTopWithStatusBarAndToolbarHeight()

        val context = requireContext()
        val year = CopyrightYear.INSTANCE.getYear()
        // The try expression yields the formatted text; on lookup failure the catch branch returns
        // early, so the final assignment only runs on success.
        val text = try {
            val pm = context.packageManager
            val packageName = context.packageName
            val info = pm.getPackageInfo(packageName)
            val versionName = info.versionName

            // Runs each time the view is created and the lookup succeeds, before the text is
            // formatted.
            PianoTracker.getInstance().trackAppVersion(versionName!!)

            val appName = getString(info.applicationInfo!!.labelRes)
            getString(ExtendedResIds.versionText, appName, versionName, year)
        } catch (ignored: PackageManager.NameNotFoundException) {
            binding.bodyText.text = getString(ExtendedResIds.versionText)
            return
        }

        binding.bodyText.text = text
    }

    companion object {

        private val LOG = LoggerFactory.getLogger(ProfileSettingsVersionFragment::class.java)
    }
}
