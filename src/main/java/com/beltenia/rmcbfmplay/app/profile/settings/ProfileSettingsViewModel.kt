/*
 * Supplies the settings screen with the rows to show and with read and write access to stored
 * boolean settings. observeVisibleItems maps the account state stream onto one fixed, lazily built
 * item list and filters that list again each time the state changes. FACTORY builds the instance
 * from the application's component, taking the Application from the creation extras.
 */
package com.beltenia.rmcbfmplay.app.profile.settings

import app.account2.ActiveAccount
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.lifecycle.viewmodel.CreationExtras
import app.checkline.RepositoryApi
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.beltenia.rmcbfmplay.app.home.HomeViewModel
import com.beltenia.rmcbfmplay.app.profile.settings.SettingItem.SettingType.LINK
import com.beltenia.rmcbfmplay.app.profile.settings.SettingItem.SettingType.SWITCH
import com.beltenia.rmcbfmplay.app.profile.settings.SettingItem.SettingType.TITLE
import app.data.SettingsProvider
import logging.LoggerFactory
import app.res.ExtendedResIds

class ProfileSettingsViewModel(
    private val authenticationDataService: RepositoryApi,
    private val settingsProvider: SettingsProvider
) : ViewModel() {

    companion object {
        private val LOG = LoggerFactory.getLogger(HomeViewModel::class.java)

        val FACTORY: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                // ViewModelProvider puts the Application under this key when the owner provides
                // default extras, as a Fragment does; a missing value throws
                // IllegalStateException, and an application of another class throws
                // ClassCastException.
                val app = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]) as RmcBfmPlayApplication
                // modelClass is not checked, so this factory must only be asked for
                // ProfileSettingsViewModel.
                return ProfileSettingsViewModel(app.appComponent.remoteRepository, app.appComponent.settingsProvider) as T
            }
        }
    }

    fun observeAuthState() = authenticationDataService.observeState()

    /**
     * A null state counts as signed out; of the 18 items, being signed in leaves 16 (both
     * developer-mode items dropped) and being signed out leaves 13.
     */
    fun observeVisibleItems() = observeAuthState().map { filterItems(it as ActiveAccount?) }

    fun observeSetting(setting: Int) = settingsProvider.getSettingLiveData(setting)

    fun setSetting(setting: Int, value: Boolean) = settingsProvider.setSetting(setting, value)

    // Hides login-only items while signed out, and developer-mode items always.
    private fun filterItems(authState: ActiveAccount?) = items
            .filter { authState != null || !it.availableOnlyWhenLoggedIn }
            .filter { !it.availableOnlyWhenDeveloperMode }
            .toList()

    /**
     * Built once on first use and shared by every filter pass.
     */
    private val items: List<SettingItem> by lazy { buildItems() }

    /**
     * List order is display order, with each TITLE row placed before the rows of its section.
     */
    private fun buildItems() = listOf(
        SettingItem(ExtendedResIds.topLink, LINK),
        SettingItem(ExtendedResIds.loggedInTitle, TITLE, true),
        SettingItem(ExtendedResIds.loggedInFirstLink, LINK, true),
        SettingItem(ExtendedResIds.loggedInSecondLink, LINK, true),
        SettingItem(ExtendedResIds.switchSectionTitle, TITLE),
        SettingItem(ExtendedResIds.switchSectionFirstLink, LINK),
        SettingItem(ExtendedResIds.switchLabel, SWITCH),
        SettingItem(ExtendedResIds.switchSectionSecondLink, LINK),
        SettingItem(ExtendedResIds.switchSectionThirdLink, LINK),
        SettingItem(ExtendedResIds.linksSectionTitle, TITLE),
        SettingItem(ExtendedResIds.linksSectionFirstLink, LINK),
        SettingItem(ExtendedResIds.linksSectionSecondLink, LINK),
        SettingItem(ExtendedResIds.linksSectionThirdLink, LINK),
        SettingItem(ExtendedResIds.linksSectionFourthLink, LINK),
        SettingItem(ExtendedResIds.linksSectionFifthLink, LINK),
        SettingItem(ExtendedResIds.linksSectionSixthLink, LINK),
        SettingItem(ExtendedResIds.developerModeItem, TITLE, availableOnlyWhenDeveloperMode = true),
        SettingItem(ExtendedResIds.developerModeItem, LINK, availableOnlyWhenDeveloperMode = true),
    )
}
