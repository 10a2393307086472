/*
 * One settings row: its label resource, its row kind, and flags that hide it when signed out or
 * outside developer mode.
 */
package com.beltenia.rmcbfmplay.app.profile.settings

data class SettingItem(
    val nameResId: Int,
    val type: SettingType,
    val availableOnlyWhenLoggedIn: Boolean = false,
    val availableOnlyWhenDeveloperMode: Boolean = false
) {

    enum class SettingType {
        SWITCH, LINK, TITLE
    }
}
