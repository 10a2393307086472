/*
 * Stateless helpers that act on an activity or context. They build an analytics property map,
 * launch share, custom tab, licence and store intents, and adjust system bars, status bar colour,
 * action bar title and bottom navigation. Most UI helpers take a nullable activity and do nothing
 * when it is null. Store links go through two steps: openStoreListing strips the market prefix to
 * get a package name, then launchPackage tries to open the installed app and falls back to a
 * formatted store link.
 */
package app.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.links.CustomTabLauncher
import logging.LoggerFactory
import app.media.AnalyticsLogger
import app.res.R
import app.resid.ResourceUtil
import app.tasks.TaskRunner
import com.dalrera.android.services.common.api.data.Referrer
import com.dalrera.android.services.common.api.data.Referrer.Companion.putReferrerExtra
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import java.util.Locale
import kotlinx.coroutines.runBlocking

object NavigationHelper {

    private val log = LoggerFactory.getLogger(NavigationHelper::class.java)

    /**
     * Constructs a map of technical property tags for analytic purposes
     */
    fun buildAnalyticsParams(activity: Activity): Map<String, String> {
        // The map holds up to four keys: common.tablet, tv.login, tv.video.decryptage and
        // tv.video.decodage.
        val params = HashMap<String, String>()

        // 1. Tablet/TV flag
        params["common.tablet"] = ResourceUtil.isTelevision(activity).toString()

        // 2. Login status async loading
        TaskRunner.execute(
            activity.resources,
            label = activity.getString(R.string.metrics_tv_login)
        ) {
            // The login lookup runs as a TaskRunner task, and the join inside runBlocking blocks
            // the calling thread until it ends, so tv.login is in the map before return. A null
            // login is stored as an empty string.
            val service = (activity.application as RmcBfmPlayApplication).getAppComponent().accountRepository
            params["tv.login"] = service.getLogin() ?: ""
        }.let { runBlocking { it.join() } }

        // 3. Video Settings
        val vdSb = (activity.application as RmcBfmPlayApplication).getAppComponent().getPlaybackSettings()
        // Both playback values are stored as their toString forms.
        params["tv.video.decryptage"] = vdSb.getDecryption().toString()
        params["tv.video.decodage"] = vdSb.getDecoding().toString()

        return params
    }

    /**
     * Generates a valid Intent for sharing a text through OS share/select dialog
     */
    fun createShareIntent(context: Context, text: String): Intent {
        // ACTION_SEND with type text/plain carries the given text, plus a subject taken from a
        // string resource.
        val sharingIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.global_share_title))
            putExtra(Intent.EXTRA_TEXT, text)
            type = "text/plain"
        }
        // Wrapping the intent in createChooser makes the system show its picker, titled from
        // global_share, instead of a default app.
        return Intent.createChooser(sharingIntent, context.getString(R.string.global_share))
    }

    /**
     * Opens the given URL in a custom tab.
     */
    fun openCustomTab(activity: Activity, url: String?) {
        // A null or empty url does nothing. CustomTabLauncher receives the configured builder, not
        // a built intent.
        url?.let { urlExt ->
            if (urlExt.isNotEmpty()) {
                CustomTabsIntent.Builder().apply {
                    setShowTitle(true)
                    setUrlBarHidingEnabled(true)
                }.also { CustomTabLauncher.openUrl(activity, urlExt, it) }
            }
        }
    }

    /**
     * Opens the native Android Open Source licences activity
     */
    fun openLicenses(activity: Activity, title: String) {
        // The licence screen gets the title as its "title" extra.
        val intent = Intent(activity, OssLicensesMenuActivity::class.java).apply {
            putExtra("title", title)
        }
        activity.startActivity(intent)
    }


    /**
     * Opens a store listing specified by a market link.
     */
    fun openStoreListing(activity: Activity, url: String?) {
        url?.let { urlExt ->
            if (urlExt.isNotEmpty()) {
                launchPackage(activity, urlExt.replace("market://details?id=", ""))
            }
        }
    }

    /**
     * First tries to open the installed package; if that fails, opens a store link for it. A
     * campaign event is logged for whichever launch succeeds.
     */
    private fun launchPackage(activity: Activity, packageName: String) {
        // A null launch intent, meaning the package has no launchable entry here, skips straight
        // to the store-link fallback.
        activity.packageManager.getLaunchIntentForPackage(packageName)
            ?.let { intent ->
                try {
                    // Tags the launched app with this app's package name as a cross-app referrer.
                    intent.putReferrerExtra(Referrer.CrossAppReferrer(
                        activity.packageName, null)
                    )
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(intent)
                    AnalyticsLogger.logEvent(activity.getString(R.string.metrics_campaign_open), packageName)
                    // Returning here skips the store fallback once the app has opened and
                    // campaign_open is logged. ActivityNotFoundException falls through to the
                    // fallback instead.
                    return
                } catch (e: ActivityNotFoundException) {
                    /* in this case, fall through */
                }
            }

        // The package name is inserted into the staticcontent_app_link resource pattern. Locale.US
        // keeps the formatting independent of the device locale.
        val uri = Uri.parse(
            String.format(
                Locale.US,
                activity.getString(R.string.staticcontent_app_link),
                packageName
            )
        )

        Intent(Intent.ACTION_VIEW, uri).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }.also {
            try {
                activity.startActivity(it)
                // campaign_install is logged only when startActivity succeeds. Both caught
                // exceptions end the call silently, with no log.
                AnalyticsLogger.logEvent(activity.getString(R.string.metrics_campaign_install), packageName)
            } catch (e: ActivityNotFoundException) {
                // unable to find an application to handle this link, nothing more to do
            } catch (e: IllegalStateException) {
                // the link could not be opened, nothing more to do
            }
        }
    }

    /**
     * Hides both status and navigation bars.
     */
    fun hideSystemBars(activity: Activity?) {
        activity?.let {
            // Hides both bar types without setting a behaviour, unlike showSystemBars.
            WindowInsetsControllerCompat(it.window, it.window.decorView.rootView).apply {
                hide(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
            }
        }
    }

    /**
     * Reverses the effect of hideSystemBars()
     */
    fun showSystemBars(activity: Activity?) {
        activity?.let {
            WindowInsetsControllerCompat(it.window, it.window.decorView.rootView).apply {
                show(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
                // Bars hidden later can be revealed temporarily by a swipe.
                setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE)
            }
        }
    }

    /**
     * Hides status bar only
     */
    fun hideStatusBarOnly(activity: Activity?) {
        activity?.let {
            WindowInsetsControllerCompat(it.window, it.window.decorView.rootView).apply {
                // Hides only the status bar and makes sure the navigation bar is visible.
                hide(WindowInsetsCompat.Type.statusBars())
                show(WindowInsetsCompat.Type.navigationBars())
                setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE)
            }
        }
    }

    /**
     * Controls the color of the status bar
     */
    fun setStatusBarColor2(activity: AppCompatActivity?, color: Int, alpha: Int, isTransparent: Boolean = false) {
        activity?.let { act ->
            val finalColor = if (alpha == 0) {
                ContextCompat.getColor(act, android.R.color.transparent)
            } else {
                ColorUtils.setAlphaComponent(color, alpha)
            }
            act.window.statusBarColor = finalColor
            // The toolbar follows the status bar colour only when isTransparent is true and the
            // activity is MainActivity.
            if (isTransparent && act is MainActivity) {
                act.setToolbarColor(finalColor)
            }
        }
    }

    /**
     * Controls the title of the [ActionBar]
     */
    fun setActionBarTitle(activity: AppCompatActivity?, title: CharSequence?) {
        // Nothing happens when the activity or its support action bar is null. The subtitle is
        // always cleared along with setting the title.
        activity?.supportActionBar?.let { actionBar ->
            actionBar.setTitle(title?.toString())
            actionBar.setSubtitle(null)
        }
    }

    /**
     * Resets the status bar color to transparent
     */
    fun resetStatusBarColor(activity: AppCompatActivity?, isTransparent: Boolean = false) {
        // Has the same effect as setStatusBarColor2 with alpha 0.
        activity?.let { act ->
            val finalColor = ContextCompat.getColor(act, android.R.color.transparent)
            act.window.statusBarColor = finalColor
            if (isTransparent && act is MainActivity) {
                act.setToolbarColor(finalColor)
            }
        }
    }

    /** Shows or hides the activity's bottom navigation bar. */
    fun setNavigationVisible(activity: MainActivity?, visible: Boolean) {
        // GONE removes the view from layout rather than just hiding it. A null activity or a
        // missing bottom_navigation view does nothing.
        activity?.findViewById<android.view.View>(R.id.bottom_navigation)?.visibility =
            if (visible) android.view.View.VISIBLE else android.view.View.GONE
    }
}
