/*
 * Builds the app-notification settings intent for this package and starts it from the given
 * context.
 */
package service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings

/** Opens the system settings of this app's notifications. */
object ServiceLauncher {
    fun launch(context: Context) {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
        // context, which has no task to join.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
