/*
 * Shows a vertical list of settings rows from ProfileSettingsViewModel and acts as the adapter's
 * listener, so each tap or switch change comes back here and is routed by the row's nameResId to
 * navigation, a custom tab, the consent preferences, a service launch or the reset dialog. The
 * view model's auth state is cached in isLoggedIn, which later picks the account destination and
 * is passed to the reset dialog. Scrolling adds up a vertical offset that drives the status bar
 * colour. onDestroyView restores that colour and releases the adapter and binding.
 */
package com.beltenia.rmcbfmplay.app.profile.settings

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.player2.PianoTracker
import app.detail.OrientationAwareFragment
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.app.animation.grid.GridAnimationFragment
import app.ui.binding.RecyclerListBinding
import app.dialog.ResetDialog
import app.extensions.initPaddingTopWithStatusBarAndToolbarHeight
import app.extensions.navigateIfChanged
import app.utils.DimensionHelper
import app.utils.NavigationHelper
import io.didomi.sdk.Didomi
import logging.LoggerFactory
import paging.ContentPagingDataType
import app.res.ExtendedResIds
import app.res.ResourceIds2
import app.strings.StringTable
import service.ServiceLauncher
import analytics.EventTracker

class ProfileSettingsFragment : OrientationAwareFragment(), ProfileSettingsAdapter.SettingsActionListener,
    ResetDialog.ResetDialogListener {

	private val viewModel by viewModels<ProfileSettingsViewModel> { ProfileSettingsViewModel.FACTORY }

	private var _binding: RecyclerListBinding? = null
	/**
	 * Throws if read outside the window between onCreateView and onDestroyView, for example from a
	 * callback that fires after the view is gone.
	 */
	private val binding get() = _binding!!

	/**
	 * Running sum of scroll dy since the list was last at the top, clamped by
	 * DimensionHelper.clampValue before it sets the status bar colour; scrolling down 30 then 20
	 * gives 50.
	 */
	private var scrollOffset: Int = 0

	/**
	 * Stays false until the auth observer first emits, so a tap before that goes to login.
	 */
	private var isLoggedIn = false

	override fun getConstraintLayout(): ConstraintLayout =
		binding.contentLayout

	override fun getStartViewId(): Int =
		ExtendedResIds.settingsStartView

	override fun getEndViewId(): Int =
		ExtendedResIds.settingsEndView

	/**
	 * Only one switch row is handled and changes from any other row are ignored; the new state is
	 * tracked as the text "true" or "false" before it is persisted.
	 */
	override fun onSwitchChanged(settingItem: SettingItem, checked: Boolean) {
		when (settingItem.nameResId) {
			ResourceIds2.switchSettingItem -> {
				EventTracker.trackEvent(getString(ResourceIds2.switchSettingEventLabel), checked.toString())
				viewModel.setSetting(ExtendedResIds.switchSettingId, checked)
			}
		}
	}

	/**
	 * Does nothing unless the host activity is MainActivity.
	 */
	override fun onResetConfirmed(deactivateAccount: Boolean) {
		if (requireActivity() is MainActivity)
			(requireActivity() as MainActivity).resetApp(deactivateAccount)
	}

	/**
	 * Rows are matched only by their name resource id, so an id with no branch does nothing. Every
	 * in-app destination goes through navigateIfChanged.
	 */
	override fun onItemClicked(settingItem: SettingItem) {
		when (settingItem.nameResId) {
			ResourceIds2.preferencesItem -> {
				findNavController().navigateIfChanged(ExtendedResIds.actionToPreferences)
			}
			ResourceIds2.accountItem -> {
				if (isLoggedIn)
					findNavController().navigateIfChanged(ExtendedResIds.actionToAccount)
				else
					findNavController().navigateIfChanged(ExtendedResIds.actionToLogin)
			}
			ResourceIds2.personalDataItem -> {
				EventTracker.trackEvent(getString(ResourceIds2.personalDataEventLabel))
				PianoTracker.getInstance().trackPersonalData()
				showPrivacyPreferences()
			}
			ResourceIds2.externalLinkItem -> {
				EventTracker.trackEvent(getString(ResourceIds2.externalLinkEventLabel))
				NavigationHelper.openCustomTab(requireActivity(), getString(ResourceIds2.externalLinkItem))
			}
			ResourceIds2.cookiesItem -> {
				EventTracker.trackEvent(getString(ResourceIds2.cookiesEventLabel))
				PianoTracker.getInstance().trackCookies()
				NavigationHelper.openCustomTab(requireActivity(), StringTable.getText(8))
			}
			ResourceIds2.resetItem -> {
				PianoTracker.getInstance().trackAccountSettings()
				showResetDialog()
			}
			ResourceIds2.legalNoticeItem -> {
				findNavController().navigateIfChanged(ExtendedResIds.actionToLegalNotice)
			}
			ResourceIds2.aboutItem -> {
				findNavController().navigateIfChanged(ExtendedResIds.actionToAbout)
			}
			ResourceIds2.helpItem -> {
				findNavController().navigateIfChanged(ExtendedResIds.actionToHelp)
			}
			ResourceIds2.termsItem -> {
				findNavController().navigateIfChanged(ExtendedResIds.actionToTerms)
			}
			ResourceIds2.gridAnimationItem -> {
				// The grid screen gets the TrustSpace paging type and the row's own title string
				// as its arguments.
				val args = GridAnimationFragment.getBundle(ContentPagingDataType.TrustSpace, getString(ResourceIds2.gridAnimationItem), null)

				findNavController().navigateIfChanged(ExtendedResIds.actionToGridAnimation, args)
			}
			ResourceIds2.licensesItem -> {
				findNavController().navigateIfChanged(ExtendedResIds.actionToLicenses)
			}
			ResourceIds2.contactItem -> {
				findNavController().navigateIfChanged(ExtendedResIds.actionToContact)
			}
			ResourceIds2.notificationsItem -> {
				PianoTracker.getInstance().trackNotificationSettings()
				ServiceLauncher.launch(requireContext())
			}
		}

	}

	private fun showResetDialog() {
		val resetDialog = ResetDialog(requireContext(), isLoggedIn)
		resetDialog.setResetListener(this)
		resetDialog.show()
	}

	/**
	 * When the consent SDK is not ready yet, the tap does nothing. The cast assumes the host is
	 * MainActivity.
	 */
	private fun showPrivacyPreferences() {
		if (Didomi.getInstance().isReady())
			Didomi.getInstance().showPreferences(requireActivity() as MainActivity)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		_binding = RecyclerListBinding.inflate(inflater, container, false)

		return binding.root
	}

	override fun onDestroyView() {
		// super runs first, then the status bar is reset. The adapter is cleared before the
		// binding is dropped because it holds this fragment as its listener.
		super.onDestroyView()
		NavigationHelper.resetStatusBarColor(activity as MainActivity?, true)

		binding.itemList.adapter = null
		_binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		EventTracker.trackScreen(getString(ResourceIds2.settingsScreenName))

		PianoTracker.getInstance().trackSettings()

		binding.itemList.initPaddingTopWithStatusBarAndToolbarHeight()

		binding.itemList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
				super.onScrolled(recyclerView, dx, dy)
				// dy is negative when scrolling up, so the sum falls as the user scrolls back.
				scrollOffset += dy
				if (!recyclerView.canScrollVertically(-1))
				//back at the top: reset the accumulated offset
					scrollOffset = 0

				NavigationHelper.setStatusBarColor2(
					activity as MainActivity?,
					Color.BLACK,
					DimensionHelper.clampValue(scrollOffset),
					true
				)
			}
		})

		binding.itemList.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)

		viewModel.observeVisibleItems().observe(viewLifecycleOwner) {
			// Each emission replaces the whole adapter instead of updating the old one. The !!
			// makes a null emission throw.
			binding.itemList.adapter = ProfileSettingsAdapter(it!!, this)
		}

		viewModel.observeAuthState().observe(viewLifecycleOwner) {
			// Any non-null auth value counts as logged in.
			isLoggedIn = it != null
		}

	}

	companion object {

		private val LOG = LoggerFactory.getLogger(ProfileSettingsFragment::class.java)
	}

}
