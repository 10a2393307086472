/*
 * Refreshes the account repository taken from the application's dependency component.
 */
package com.beltenia.rmcbfmplay

internal suspend fun AppRepositoryInitAction(activity: MainActivity) {
    val app = activity.application as RmcBfmPlayApplication
    app.appComponent.accountRepository().refresh()
}
