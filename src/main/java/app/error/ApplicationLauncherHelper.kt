/*
 * Opens another app for the user, trying a deep link first, then the package's launcher, then its
 * store page, and stopping at the first one that starts an activity. Each step adds
 * FLAG_ACTIVITY_NEW_TASK to its intent, because the context may not be an activity. On success,
 * each step reports a user-action event to the optional callback. A step counts as failed only
 * when startActivity throws ActivityNotFoundException; any other exception reaches the caller.
 */
@file:JvmName("ApplicationLauncherHelper")

package app.error

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.report.callback.ReportCallback
import app.service2.R
import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.services.common.api.data.Referrer
import com.dalrera.android.services.common.api.data.Referrer.Companion.putReferrerExtra
import org.slf4j.LoggerFactory

private val logger = LoggerFactory.getLogger("ApplicationLauncherHelper")

fun stripQuery(text: String?): String? {
    if (text != null) {
        val index = text.indexOf('?')
        if (index >= 0) {
            return text.substring(0, index)
        }
    }
    return text
}

/**
 * Returns false only when all three attempts fail. A null or empty deep link skips straight to the
 * launch by package.
 */
fun launchApp(context: Context, reportCallback: ReportCallback?, referrer: Referrer?, packageName: String, deepLink: String?): Boolean {
    var launched = false
    // Try first to launch deep link
    if (!deepLink.isNullOrEmpty()) {
        launched = launchDeepLink(context, reportCallback, referrer, packageName, deepLink)
    }
    // If deep link is not possible then try simple launch
    if (!launched) {
        launched = launchByPackage(context, reportCallback, referrer, packageName)
    }
    // If simple launch not possible then try to open store
    if (!launched) {
        launched = openStore(context, reportCallback, packageName)
    }
    return launched
}

fun launchByPackage(context: Context, reportCallback: ReportCallback?, referrer: Referrer?, packageName: String): Boolean {
    var launched = false
    try {
        // When the package has no launch intent, the fallback is an implicit intent limited to
        // that package and carrying the launcher category.
        val intent = (context.packageManager.getLaunchIntentForPackage(packageName)
                ?: Intent().setPackage(packageName))
                .addCategory(Intent.CATEGORY_LAUNCHER)
        intent.putReferrerExtra(referrer)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        reportCallback?.onEvent(Event.newBuilder()
                .typeUserAction()
                .key(context.getString(R.string.keyLaunch))
                .value(packageName)
                .build())
        launched = true
    } catch (e: ActivityNotFoundException) {
        // Nothing
    }
    return launched
}

fun openStore(context: Context, reportCallback: ReportCallback?, packageName: String): Boolean {
    var launched = false
    try {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.uriStore, packageName)))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        reportCallback?.onEvent(Event.newBuilder()
                .typeUserAction()
                .key(context.getString(R.string.keyOpenStore))
                .value(packageName)
                .build())
        launched = true
    } catch (e: ActivityNotFoundException) {
        // Nothing
    }
    return launched
}

/**
 * setPackage limits the link to the named app, so no other app that handles the same URI is
 * chosen.
 */
fun launchDeepLink(context: Context, reportCallback: ReportCallback?, referrer: Referrer?, packageName: String, deepLink: String): Boolean {
    var launched = false
    try {
        val intent = Intent(Intent.ACTION_VIEW)
                .setPackage(packageName)
                .setData(Uri.parse(deepLink))
        intent.putReferrerExtra(referrer)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        reportCallback?.onEvent(Event.newBuilder()
                .typeUserAction()
                .key(context.getString(R.string.keyLaunch))
                .value(context.getString(R.string.deepLinkFormat, packageName, stripQuery(deepLink)))
                .addInfoToKvStore(deepLink)
                .build())
        launched = true
    } catch (e: ActivityNotFoundException) {
        // Nothing
    }
    return launched
}
