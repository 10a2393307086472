/*
 * Writes the enabled flag into the notification settings obtained from the application's
 * appComponent.
 */
package com.beltenia.rmcbfmplay

class UpdateNotificationSettingCoroutine(
    private val activity: MainActivity,
    private val enabled: Boolean
) {
    suspend operator fun invoke() {
        (activity.application as RmcBfmPlayApplication).appComponent.getNotificationSettings().setEnabled(enabled)
    }
}
