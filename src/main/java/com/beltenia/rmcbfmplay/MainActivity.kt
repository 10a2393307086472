/*
 * Hosts the app's single navigation graph and runs the shell around it: toolbar, bottom bar,
 * edge-to-edge insets, cast discovery, privacy consent, in-app messages and error dialogs.
 * Navigation goes through rootNavController, and every destination change runs
 * onDestinationChanged, which resets the chrome flags and sets them again per screen; the menu and
 * the insets code read the same flags later. Errors come from the shared error provider's
 * LiveData, which is observed only between onResume and onPause, and handleNewError picks a
 * dialog, toast or screen by error type, keeping the shown dialog in errorDialog and currentError.
 * Deep links from intents, in-app message buttons and content taps end in handleDeepLink or the
 * open helpers. Recoveries that sign the user out log the account out on a background coroutine
 * and then end the process through restartApp.
 */
package com.beltenia.rmcbfmplay

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import androidx.navigation.ActivityNavigator
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.NavigationUiSaveStateControl
import androidx.navigation.ui.setupActionBarWithNavController
import app.account4.PasswordRulesException
import analytics.ErrorMessageProvider
import analytics.EventTracker
import cast.CastRouteConnector
import cast.CastSessionListener
import cast.CastHelpProvider
import app.catalog.Content
import app.catalog.Destination
import app.catalog.Store
import app.catalog.Spot
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.Poll
import com.dalrera.android.services.privacy.model.PrivacyPurpose
import com.dalrera.android.services.privacy.model.PrivacySession
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.IntroductoryOverlay
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.beltenia.rmcbfmplay.app.account.login.LoginFragment
import com.beltenia.rmcbfmplay.app.account.login.LoginView
import com.beltenia.rmcbfmplay.app.account.login.LoginViewModel
import com.beltenia.rmcbfmplay.app.account.password.forgot.ForgotPasswordFragment
import com.beltenia.rmcbfmplay.app.animation.AnimationFragment
import com.beltenia.rmcbfmplay.app.animation.grid.GridAnimationFragment
import com.beltenia.rmcbfmplay.app.fip.details.FipDetailsFragment
import com.beltenia.rmcbfmplay.app.fip.player.FipPlayerFragment
import com.beltenia.rmcbfmplay.app.live.LiveFragment
import com.beltenia.rmcbfmplay.app.notification.NotificationFragment
import com.beltenia.rmcbfmplay.app.profile.settings.faq.details.FaqDetailsFragment
import com.beltenia.rmcbfmplay.app.profile.settings.pages.devices.ConnectedDevicesFragment
import com.beltenia.rmcbfmplay.cast.helper.CastSessionHelper
import compat.getPackageInfo
import settings2.PrivacyRepository
import app.listeners2.EventListener2
import deeplink.AlertLinkParser
import deeplink.UniversalLinkParser
import deeplink.WebLinkParser
import app.adjust.AdjustManager
import app.dialog.OkDialog
import email.EmailUtils
import app.device.ErrorManager
import extensions.applyPadding
import app.display.setGone
import app.display.setInvisible
import app.display.toItemDetails
import app.display.show
import app.faq2.FaqEntry
import paging.ContentPagingDataType
import entries.EntryListener
import host.UrlOpener
import welbevia.InAppMessageViewModel
import io.didomi.sdk.Didomi
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.system.exitProcess
import app.deeplink.DeepLink
import listener.FipNavigator
import listener.FragmentWithPlayerListener
import app.channel.ConnectionState
import app.media4.AspectRatioParser
import app.player.error.MediaPlayerError
import inapp.ButtonAction
import inapp.InAppMessage
import messaging.InAppMessageListener
import media.PageState
import app.extensions.animationBundle
import app.extensions.fipDetailsBundle
import app.extensions.fipPlayerBonusBundle
import app.extensions.fipPlayerBundle
import app.extensions.gridAnimationBundle
import app.extensions.liveBundle
import app.extensions.liveChannelBundle
import app.extensions.navigateIfChanged
import app.extensions.searchBundle
import notice.NotificationViewModel
import notice.Toast
import app.startup.StartupPagerFragment
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import poll.PollManager
import privacy.ui.PrivacyFragment
import privacy.ui.PrivacyHost
import network3.RequestOutcome
import res.R
import app.keys.KeyLoader
import settings.AppSettingsLauncher
import app.display.ThumbnailMappers
import app.catalog2.ThumbnailType
import app.player2.PianoTracker
import tv.freewheel.ad.AdManager
import app.navigation.ThemedContent
import ui.InAppMessageBanner
import ui.NavigationBarScrim
import ui.NotificationBanner
import app.navigation.ScreenNames
import ui.StatusBarScrim
import app.resid.ResourceUtil
import util.WebHelper

/**
 * The interfaces let fragments and views call back into the activity for URL opening, login
 * results, content and spot taps, help entries, privacy hosting and FIP navigation; most of these
 * callbacks end in a navigation on rootNavController.
 */
class MainActivity : AppCompatActivity(), UrlOpener, LoginView, EntryListener, EventListener2,
    PrivacyHost, FipNavigator, app.listeners.ResultListener.ParamsHolder {
    /** What a bug report adds to the device's details: nothing of the user's. */
    override fun getValues(): Map<String, String> = emptyMap()
    /**
     * Assigned in onCreate after setContentView and before the destination listener is added, so
     * onDestinationChanged, updateToolbarStyle and setCastButtonVisible must not run before that
     * point.
     */
    private lateinit var toolbar: Toolbar
    /**
     * Null when the layout has no app_bar_layout; then no insets listener is installed and
     * setToolbarColor does nothing.
     */
    private var appBarLayout: AppBarLayout? = null
    private lateinit var bottomNavigationView: BottomNavigationView
    /**
     * Shared error source from the app component; handleNewError removes each error from it as
     * soon as it takes the error.
     */
    private lateinit var errorProvider: ErrorManager
    /**
     * Paired with currentError: both are set together when an error path shows a dialog and
     * cleared together by dismissErrorDialog, and handleNewError compares currentError with an
     * incoming error so the same error does not stack a second dialog.
     */
    private var errorDialog: OkDialog? = null
    /**
     * Only the paths that open a dialog set this; toast and navigation paths leave it null after
     * dismissErrorDialog has cleared it.
     */
    private var currentError: RequestOutcome? = null
    private var privacyRepository: PrivacyRepository? = null
    /**
     * These four menu flags are reset and set again for each destination in onDestinationChanged,
     * and onCreateOptionsMenu reads them when the menu is inflated, so both places show the same
     * items.
     */
    private var showCastButton: Boolean = false
    private var showSettingsItem: Boolean = false
    private var showMenuItem: Boolean = false
    private var showInfoItem: Boolean = false
    /**
     * Also decides the bottom padding in onApplyWindowInsets: while false, the main container is
     * padded by the navigation bar inset.
     */
    private var bottomNavVisible: Boolean = true
    /**
     * Set by setFullscreenMode and cleared on every destination change; while true, the insets
     * listener drops the top inset, and a click on the cast button leaves fullscreen.
     */
    private var fullscreen: Boolean = false
    /**
     * Assigned only in the success listener of CastContext.getSharedInstance, so it stays null
     * when Play Services are missing or the load fails.
     */
    private var castContext: CastContext? = null
    /**
     * Added to the MediaRouter in onResume and removed in onPause; the null check in onResume
     * keeps it from being added twice.
     */
    private var castRouteProvider: CastHelpProvider? = null
    /**
     * A second MediaRouter provider, registered on the application context from onStart to onStop.
     */
    private var castRouteConnector: CastRouteConnector? = null
    /**
     * These three are created together in initCast, and only when Play Services are available; the
     * lifecycle methods act on them only when every one they need is non-null.
     */
    private var mediaRouter: MediaRouter? = null
    private var mediaRouterCallback: MediaRouterCallback? = null
    private var mediaRouteSelector: MediaRouteSelector? = null
    /**
     * Both LiveData fields are kept so their observer can be detached before a new LiveData is
     * observed, which keeps each observer on a single source.
     */
    private var recoPurposeLiveData: LiveData<PrivacyPurpose?>? = null
    private var newsletterLiveData: LiveData<DataResult<Unit>>? = null
    private val loginViewModel: LoginViewModel by viewModels { LoginViewModel.factory() }
    private val notificationViewModel: NotificationViewModel by viewModels()
    private val inAppViewModel: InAppMessageViewModel by viewModels()
    /**
     * Lazy, so the lookup runs on first use; that first use must come after setContentView, or
     * findFragmentById returns null and the cast throws.
     */
    private val rootNavController: NavController by lazy { findNavHostController() }
    internal val navController: NavController get() = rootNavController
    /**
     * Destination to return to after login. It is recorded when a FIP screen opens from outside
     * the player, and it stays home until then.
     */
    private var savedDestinationId: Int = R.id.navigation_home

    /**
     * Handles the buttons of messages shown by InAppMessageBanner. For OtherAction, the raw value
     * is checked against the my information path first, so that screen opens even if the value
     * also parses as a web link. Otherwise a parsed deep link is followed, and anything else is
     * opened as a URL, after which the view model is asked to show a message.
     * NotifAuthorizationAction opens the app's system settings, and other actions do nothing.
     */
    private val inAppMessageListener = object : InAppMessageListener {
        override fun onActionClicked(welbeVia: InAppMessage, action: ButtonAction) {
            if (action is ButtonAction.OtherAction) {
                // An empty raw value skips parsing, so deepLink stays null and the value falls
                // through to WebHelper.openUrl.
                val deepLink: DeepLink? = if (!TextUtils.isEmpty(action.rawValue)) {
                    WebLinkParser.parse(Uri.parse(action.rawValue))
                } else {
                    null
                }
                if (action.rawValue == "/my_information") {
                    rootNavController.navigateIfChanged(R.id.my_information_fragment)
                } else if (deepLink != null) {
                    handleDeepLink(deepLink, "welbeVia")
                } else {
                    WebHelper.openUrl(this@MainActivity, action.rawValue)
                    inAppViewModel.requestDisplay()
                }
            } else if (action is ButtonAction.NotifAuthorizationAction) {
                AppSettingsLauncher.open(this@MainActivity)
            }
        }
    }

    /**
     * Null emissions are skipped, so clearing the message LiveData leaves the banner alone.
     */
    private val notificationObserver = Observer<Toast?> { toast ->
        if (toast != null) {
            notificationFragment.show(toast)
        }
    }

    /**
     * Each purpose value goes to handlePrivacyPurpose, which applies it and saves it.
     */
    private val purposeObserver = Observer<PrivacyPurpose?> { purpose -> handlePrivacyPurpose(purpose) }

    /**
     * Only a Success result marks the consent as synced; any other result is ignored, so a sync
     * that did not succeed is never marked.
     */
    private val consentResultObserver = Observer<DataResult<Unit>> { dataResult ->
        (dataResult as? DataResult.Success)?.let {
            it.result
            privacyRepository?.onConsentSynced()
        }
    }

    /**
     * Only a new connection is acted on: the app-wide cast manager is told about the session on an
     * IO coroutine in lifecycleScope, which is cancelled if the activity is destroyed first.
     */
    private val castSessionListener = object : CastSessionListener() {
        override fun onSessionDisconnected(session: CastSession) {
        }

        override fun onSessionConnected(castSession: CastSession) {
            lifecycleScope.launch(Dispatchers.IO) {
                (application as RmcBfmPlayApplication).appComponent.castManager.onSessionStarted(castSession)
            }
        }
    }

    /**
     * Runs on every cast state change. Availability is refreshed for every state except
     * NO_DEVICES_AVAILABLE, so losing all devices does not trigger a refresh.
     */
    private val castStateListener = CastStateListener { _ ->
        val context = castContext
        if (context == null || context.castState != CastState.NO_DEVICES_AVAILABLE) {
            (application as RmcBfmPlayApplication).appComponent.refreshCastAvailability()
        }
    }

    /**
     * Null values, seen when the LiveData is cleared, are skipped; each real error goes to
     * handleNewError.
     */
    private val errorObserver = Observer<RequestOutcome?> { error ->
        if (error != null) {
            handleNewError(error)
        }
    }

    /**
     * Looked up on every access. The cast throws if the layout has no notification_fragment, and
     * every toast path depends on this getter.
     */
    private val notificationFragment: NotificationFragment
        get() = supportFragmentManager.findFragmentById(R.id.notification_fragment) as NotificationFragment

    private fun findNavHostController(): NavController {
        return (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
    }

    /**
     * Returns the screen shown inside the nav host: the activity's primary navigation fragment is
     * taken as the host, and the host's own primary navigation fragment as the current screen. Any
     * exception is swallowed and gives null, which the error handling treats as not being a player
     * screen.
     */
    private fun findCurrentFragment(): Fragment? {
        var fragment: Fragment? = null
        try {
            fragment = supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.primaryNavigationFragment
        } catch (e: Exception) {
        }
        return fragment
    }

    /**
     * Tablets may rotate freely with the sensor; phones follow the sensor only between portrait
     * and reverse portrait.
     */
    private fun getPreferredOrientation(): Int {
        return if (ResourceUtil.isTablet(this)) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
    }

    /**
     * Falls back to home when nothing is current, so backToSavedDestination always has an id to
     * pop to.
     */
    private fun updateDestinationId() {
        savedDestinationId = rootNavController.currentDestination?.id ?: R.id.navigation_home
    }

    fun isFullscreen(): Boolean {
        return fullscreen
    }

    /**
     * The order matters. The cast router is set up before the layout, the edge-to-edge window
     * settings and FLAG_SECURE are applied before setContentView, and the toolbar, bottom bar and
     * nav controller are wired only after the layout exists, because rootNavController is looked
     * up lazily from it. Links in the launch intent are handled only on a fresh start, so
     * recreating the activity does not replay them.
     */
    @OptIn(NavigationUiSaveStateControl::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ADJUST_PAN moves the window instead of resizing it when the keyboard opens, so the
        // inset-based layout keeps its size.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        privacyRepository = (application as RmcBfmPlayApplication).appComponent.privacyRepository
        initCast()
        // With a transparent status bar and decorFitsSystemWindows set to false, content draws
        // behind the system bars; onApplyWindowInsets adds the needed padding back.
        window.statusBarColor = ContextCompat.getColor(this, android.R.color.transparent)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        WebHelper.prepare(this)
        errorProvider = (application as RmcBfmPlayApplication).appComponent.errorProvider
        requestedOrientation = getPreferredOrientation()
        // FLAG_SECURE keeps every screen of this activity out of screenshots, screen recordings
        // and non-secure displays.
        setSecureFlag()
        setContentView(R.layout.activity_main)
        val layout = findViewById<AppBarLayout>(R.id.app_bar_layout)
        appBarLayout = layout
        if (layout != null) {
            // Insets reach onApplyWindowInsets through the app bar, and that method returns them
            // unchanged.
            ViewCompat.setOnApplyWindowInsetsListener(layout) { _, windowInsets ->
                onApplyWindowInsets(layout, windowInsets)
            }
        }
        // The !! makes a layout without R.id.toolbar fail here, at startup, instead of later.
        toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        setSupportActionBar(toolbar)
        // Lets other code set the toolbar title through PageState. The lambda reads
        // supportActionBar each time it is called, so it does nothing while no action bar is set.
        PageState.bar = { supportActionBar?.title = it }
        bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
        // The five tab roots are top-level destinations, so the toolbar shows no up arrow on them.
        // The closing lambda is the fallback up handler, and it reports false.
        val appBarConfiguration = AppBarConfiguration(
            setOf(
                R.id.navigation_home,
                R.id.navigation_thematics,
                R.id.navigation_live,
                R.id.navigation_search,
                R.id.navigation_profile
            ),
            null
        ) { false }
        setupActionBarWithNavController(rootNavController, appBarConfiguration)
        // Passing false turns off saving and restoring each tab's back stack, which is why
        // NavigationUiSaveStateControl is opted into. setupWithNavController installs its own item
        // listener and also keeps the checked item in step with destination changes; the next line
        // replaces only the item listener, so the selection stays in step while taps go through
        // onMenuItemNavigate.
        NavigationUI.setupWithNavController(bottomNavigationView, rootNavController, false)
        bottomNavigationView.setOnItemSelectedListener { item -> onMenuItemNavigate(item, rootNavController) }
        // Every destination change, including the first one, resets the toolbar, the menu, the
        // bottom bar and the orientation through onDestinationChanged.
        rootNavController.addOnDestinationChangedListener { _, destination, arguments ->
            onDestinationChanged(destination, arguments)
        }
        setupComposeContent()
        Didomi.getInstance().setupUI(this)
        // getInstance is called only for its side effect with this activity; the returned instance
        // is not kept.
        AdManager.getInstance(this)
        val appComponent = (application as RmcBfmPlayApplication).appComponent
        // The Piano tracker is configured on a background coroutine from two KeyLoader entries and
        // the device id. The second entry is parsed with toInt, which throws inside the coroutine
        // if it is not a number. This scope is not tied to the activity.
        CoroutineScope(Dispatchers.IO).launch {
            val decodedString = KeyLoader.get(10)
            val intValue = KeyLoader.get(11).toInt()
            PianoTracker.getInstance().loadAndConfigure(
                this@MainActivity,
                decodedString,
                intValue,
                appComponent.deviceInfo().deviceId()
            )
        }
        // These three loads are started without waiting for a result.
        appComponent.configurationRepository.refresh()
        appComponent.remoteConfig.fetch()
        appComponent.followProfileLists(this)
        // Adds a StartupPagerFragment by tag, with no container view.
        supportFragmentManager.beginTransaction()
            .add(StartupPagerFragment.create(), "nps_fragment").commit()
        setupComposeViews()
        setupPrivacy()
        // May ask for the notification permission later, depending on the platform version and the
        // poll count.
        updateNotificationPermission()
        if (savedInstanceState == null) {
            handleIntentLink()
        }
    }

    /**
     * Item visibility comes from the flags set by the last onDestinationChanged, so a menu
     * inflated again later still matches the current screen. findItem for media_route_menu_item
     * has no null check, so main_menu must contain that item.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        menu.findItem(R.id.action_menu)?.isVisible = showMenuItem
        menu.findItem(R.id.action_info)?.isVisible = showInfoItem
        menu.findItem(R.id.action_settings)?.isVisible = showSettingsItem

        val castItem = menu.findItem(R.id.media_route_menu_item)
        castItem.isVisible = showCastButton
        // A click on the cast button while fullscreen first leaves fullscreen and shows the bottom
        // bar again.
        castItem.actionView?.setOnClickListener {
            if (isFullscreen()) {
                lifecycleScope.launch {
                    setFullscreenMode(false, false)
                }
            }
        }

        // Binds the media route button in this item to the cast framework's route selector.
        CastButtonFactory.setUpMediaRouteButton(applicationContext, menu, R.id.media_route_menu_item)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Undoes what initCast registered: the router callback, the cast state listener and the
     * session listener. getSharedInstance without a context returns null when the cast context was
     * never loaded, and the safe calls then skip the removal.
     */
    override fun onDestroy() {
        val callback = mediaRouterCallback
        if (callback != null) {
            mediaRouter?.removeCallback(callback)
        }
        castContext?.removeCastStateListener(castStateListener)
        CastContext.getSharedInstance()?.sessionManager?.removeSessionManagerListener(
            castSessionListener,
            Session::class.java
        )
        super.onDestroy()
    }

    /**
     * setIntent must come first, because handleIntentLink reads intent, which would otherwise
     * still be the launch intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntentLink()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Up in the toolbar is routed through the back dispatcher, so registered back
            // callbacks see it the same way they see a back press.
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                true
            }

            R.id.action_settings -> {
                rootNavController.navigateIfChanged(R.id.settings_fragment)
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Mirrors onResume by undoing each registration made there. While paused, the error and
     * message observers are detached, so nothing is shown over another app; when onResume attaches
     * them again, LiveData delivers the latest value it still holds. Dismissing the open error
     * dialog also clears currentError, so the same error can be shown again after resume.
     */
    override fun onPause() {
        super.onPause()
        AdjustManager.getInstance().clearActivity()
        val provider = castRouteProvider
        if (provider != null) {
            MediaRouter.getInstance(this).removeProvider(provider)
            castRouteProvider = null
        }
        dismissErrorDialog()
        errorProvider.getErrorLiveData().removeObserver(errorObserver)
        if (notificationFragment.isShown) {
            notificationFragment.dismiss()
        }
        notificationViewModel.messages.removeObserver(notificationObserver)
    }

    /**
     * Attaches the error and message observers for the visible period and adds the cast help
     * provider; onPause removes each of them.
     */
    override fun onResume() {
        super.onResume()
        AdjustManager.getInstance().setActivity(this)
        errorProvider.getErrorLiveData().observe(this, errorObserver)
        notificationViewModel.messages.observe(this, notificationObserver)
        clearPendingState()
        // Only one CastHelpProvider exists at a time: the null check skips adding one when onPause
        // has not run in between.
        if (CastSessionHelper.isPlayServicesAvailable(this) && castRouteProvider == null) {
            val provider = CastHelpProvider(this)
            castRouteProvider = provider
            MediaRouter.getInstance(this).addProvider(provider)
        }
    }

    /**
     * While the activity is started, a route connector is added and the router callback is
     * switched to active discovery; onStop undoes both. Calling addCallback on a callback that is
     * already registered only changes its flags.
     */
    override fun onStart() {
        super.onStart()
        if (CastSessionHelper.isPlayServicesAvailable(this)) {
            val connector = CastRouteConnector(applicationContext)
            castRouteConnector = connector
            MediaRouter.getInstance(applicationContext).addProvider(connector)
        }
        val router = mediaRouter
        val selector = mediaRouteSelector
        val callback = mediaRouterCallback
        if (router != null && selector != null && callback != null) {
            router.addCallback(selector, callback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY)
        }
    }

    /**
     * Adding the same callback again with flags 0 keeps it registered but ends the active
     * discovery started in onStart; the callback is removed for good only in onDestroy.
     */
    override fun onStop() {
        val connector = castRouteConnector
        if (connector != null) {
            MediaRouter.getInstance(applicationContext).removeProvider(connector)
            castRouteConnector = null
        }
        val selector = mediaRouteSelector
        val callback = mediaRouterCallback
        if (selector != null && callback != null) {
            mediaRouter?.addCallback(selector, callback, 0)
        }
        super.onStop()
    }

    override fun onSupportNavigateUp(): Boolean {
        return rootNavController.navigateUp()
    }

    private fun clearPendingState() {}

    /**
     * Waits for the first non-null privacy session, then stops observing, so the following steps
     * run once for each activity: a PrivacyFragment is added by tag, the recommendation purpose is
     * observed, and the newsletter consent is scheduled. Null sessions leave the observer
     * attached. Without a repository there is no LiveData, and nothing happens.
     */
    private fun setupPrivacy() {
        val sessionLiveData: LiveData<PrivacySession?>? = privacyRepository?.sessionFlow()?.asLiveData()
        sessionLiveData?.observe(this) { session ->
            if (session != null) {
                sessionLiveData.removeObservers(this)
                val privacyFragment = PrivacyFragment.newInstance(
                    session,
                    getString(R.string.app_name),
                    R.drawable.privacy_logo
                )
                supportFragmentManager.beginTransaction().add(privacyFragment, "privacy_bg_fragment").commit()
                observePrivacySession(session)
                scheduleRegistration(session)
            }
        }
    }

    /**
     * The newsletter consent sync starts only if recommendations are accepted at this moment; a
     * later change of that setting does not start it from here. The earlier newsletter observer is
     * detached first, even when nothing new is observed.
     */
    private fun scheduleRegistration(session: PrivacySession) {
        val repository = privacyRepository
        if (repository != null) {
            newsletterLiveData?.removeObserver(consentResultObserver)
            if (repository.isRecoAccepted) {
                val liveData = repository.newsletterPurposeLiveData(session, repository.newsletterPurposeId())
                newsletterLiveData = liveData
                liveData?.observe(this, consentResultObserver)
            }
        }
    }

    /**
     * Detaching first keeps purposeObserver on one source when a session is observed again.
     */
    private fun observePrivacySession(session: PrivacySession) {
        recoPurposeLiveData?.removeObserver(purposeObserver)
        val liveData = privacyRepository?.recoPurposeLiveData(session, true)
        recoPurposeLiveData = liveData
        liveData?.observe(this, purposeObserver)
    }

    /**
     * Each non-null purpose is applied locally at once and then saved on a background coroutine.
     * NonCancellable, in a scope not tied to the activity, lets the save finish after the activity
     * is gone. Null purposes are ignored.
     */
    private fun handlePrivacyPurpose(purpose: PrivacyPurpose?) {
        if (purpose != null) {
            val isAccepted = purpose.currentValue
            privacyRepository?.setPrivacyAccepted(isAccepted)
            CoroutineScope(Dispatchers.IO + NonCancellable).launch {
                privacyRepository?.saveConsent(null, null, isAccepted)
            }
        }
    }

    /**
     * Does nothing without Play Services, which leaves every cast field null, and each later cast
     * step checks for that. The router callback starts passive, with flags 0, on a selector for
     * remote playback and live video routes. The CastContext loads asynchronously on a
     * single-thread executor, and the listeners are attached only once that load succeeds. Load
     * failures go to Crashlytics, while exceptions thrown when starting the load are swallowed and
     * leave castContext null.
     */
    private fun initCast() {
        if (CastSessionHelper.isPlayServicesAvailable(this)) {
            val router = MediaRouter.getInstance(this)
            mediaRouter = router
            val callback = MediaRouterCallback()
            mediaRouterCallback = callback
            val selector = MediaRouteSelector.Builder()
                .addControlCategory("android.media.intent.category.REMOTE_PLAYBACK")
                .addControlCategory("android.media.intent.category.LIVE_VIDEO")
                .build()
            mediaRouteSelector = selector
            router.addCallback(selector, callback, 0)
            try {
                // Task listeners added without an executor run on the main thread, so castContext
                // and the listeners are set up there.
                CastContext.getSharedInstance(this, Executors.newSingleThreadExecutor())
                    .addOnSuccessListener { context: CastContext ->
                        castContext = context
                        context.addCastStateListener(castStateListener)
                        context.sessionManager.addSessionManagerListener(castSessionListener, Session::class.java)
                    }
                    .addOnFailureListener { exception -> logCrash(exception) }
                    .addOnCanceledListener { onCastCanceled() }
            } catch (e: Exception) {
            }
        }
    }

    private fun onCastCanceled() {
    }

    private fun logCrash(exception: Exception) {
        // Recorded as a non-fatal exception, so the app keeps running.
        FirebaseCrashlytics.getInstance().recordException(exception)
    }

    /**
     * Chooses the message and how it is shown from the session control. MultipleConnectedDevice
     * shows a 7-second warning toast that names the first device, if there is one; Error shows a
     * blocking dialog whose OK runs preloadPlayerData; any other control, including null, shows a
     * warning toast with the default text. Example: an empty device list keeps the default message
     * in the toast. The player listener always receives the final message, even while the activity
     * is finishing.
     */
    private fun handleLiveSessionError(
        error: MediaPlayerError, control: ConnectionState?, listener: FragmentWithPlayerListener
    ) {
        var message = getString(R.string.live_session_default_message)
        if (control != null) {
            if (control is ConnectionState.MultipleConnectedDevice) {
                val device = control.devices.firstOrNull()
                if (device != null) {
                    message = getString(R.string.live_session_device_message, device.nameDevice, device.device)
                }
                if (!isFinishing) {
                    val toast = Toast().message(getString(R.string.live_session_title)).action(message)
                        .style(R.color.warning_color, R.drawable.ic_warning)
                    notificationFragment.showWithDuration(toast, 7000L)
                }
            } else if (control is ConnectionState.Error) {
                message = getString(R.string.live_session_limit_message)
                if (!isFinishing) {
                    val dialog = OkDialog.createSimple(this, getString(R.string.live_session_title), message)
                    dialog.setListener(object : OkDialog.OkDialogListener {
                        override fun onOkClick() {
                            preloadPlayerData()
                        }
                    })
                    dialog.setCancelable(false)
                    currentError = error
                    errorDialog = dialog
                    dialog.show()
                }
                // Tracked together with whether the dialog was actually shown.
                EventTracker.trackErrorMessage(message, !isFinishing)
            } else if (!isFinishing) {
                val toast = Toast().message(getString(R.string.live_session_title)).action(message)
                    .style(R.color.warning_color, R.drawable.ic_warning)
                notificationFragment.show(toast)
            }
        } else if (!isFinishing) {
            val toast = Toast().message(getString(R.string.live_session_title)).action(message)
                .style(R.color.warning_color, R.drawable.ic_warning)
            notificationFragment.show(toast)
        }
        listener.onError(message)
    }

    /**
     * A blocking dialog with no listener, so OK only closes it; the player fragment receives the
     * message either way.
     */
    private fun showOfflineError(error: RequestOutcome, listener: FragmentWithPlayerListener) {
        val message = getString(R.string.error_offline_message)
        if (!isFinishing) {
            currentError = error
            errorDialog = OkDialog.createSimple(this, getString(R.string.error_title), message)
            errorDialog?.setCancelable(false)
            errorDialog?.show()
        }
        EventTracker.trackErrorDisplayed(message, !isFinishing)
        listener.onError(message)
    }

    /**
     * The login lookup runs in lifecycleScope, so it is dropped if the activity is destroyed. A
     * non-empty login opens the login screen filled in with it; a null or empty login goes to
     * reloadPlayerState, which logs out and restarts the app. This path sets neither errorDialog
     * nor currentError.
     */
    private fun showLoginRequired(error: RequestOutcome) {
        EventTracker.trackAction(getString(R.string.error_login_required))
        lifecycleScope.launch {
            val login = fetchLogin()
            if (login != null && login.isNotEmpty()) {
                if (!isFinishing) {
                    rootNavController.navigateIfChanged(R.id.login_fragment, LoginFragment.newLoginArgs(login))
                }
            } else {
                reloadPlayerState()
            }
        }
    }

    /**
     * Suspends on the account repository. Callers judge the result differently: deep links treat a
     * blank login as signed out, while showLoginRequired treats only an empty one that way.
     */
    internal suspend fun fetchLogin(): String? {
        return (application as RmcBfmPlayApplication).appComponent.accountRepository.getLogin()
    }

    /**
     * Marks the device limit as active, hands the message to the player, then opens the connected
     * devices screen with its title.
     */
    private fun showDeviceConnected(listener: FragmentWithPlayerListener) {
        val message = getString(R.string.device_limit_message)
        (application as RmcBfmPlayApplication).appComponent.maxDeviceProvider.setActive(true)
        listener.onError(message)
        rootNavController.navigateIfChanged(
            R.id.connected_devices_fragment,
            ConnectedDevicesFragment.newInstance(getString(R.string.connected_devices_title))
        )
    }

    /**
     * OK runs refreshSubscription and cancel runs retryLoginAction; both, like reloadPlayerState,
     * log out and restart the app. setCancelable(false) stops back presses and outside taps from
     * closing the dialog without a choice.
     */
    private fun showDismissibleError(error: RequestOutcome): String {
        val message = getString(R.string.error_account_message)
        if (!isFinishing) {
            currentError = error
            val dialog = OkDialog.createWithImage(
                this,
                getString(R.string.error_title),
                message,
                getString(R.string.error_account_button)
            )
            dialog.setCancelable(false)
            dialog.setListener(object : OkDialog.OkDialogListener {
                override fun onOkClick() {
                    refreshSubscription()
                }

                override fun onCancelClick() {
                    retryLoginAction()
                }
            })
            errorDialog = dialog
            dialog.show()
        }
        EventTracker.trackErrorDisplayed(message, !isFinishing)
        return message
    }

    /**
     * OK logs out and restarts through reloadPlayerState; the dialog cannot be dismissed any other
     * way.
     */
    private fun showRetryErrorDialog(error: RequestOutcome): String {
        val message = getString(R.string.error_session_expired)
        if (!isFinishing) {
            currentError = error
            val dialog = OkDialog.createSimple(this, getString(R.string.error_title), message)
            dialog.setCancelable(false)
            dialog.setListener(object : OkDialog.OkDialogListener {
                override fun onOkClick() {
                    reloadPlayerState()
                }
            })
            errorDialog = dialog
            dialog.show()
        }
        EventTracker.trackErrorDisplayed(message, !isFinishing)
        return message
    }

    /**
     * Runs only on API 33 and later, and only while POST_NOTIFICATIONS is not granted. The poll
     * LiveData is read once, because its observers are removed on the first value. With an
     * activityCount of 3 or more, the request is posted half a second later; with 2, nothing is
     * asked for the life of this activity.
     */
    private fun updateNotificationPermission() {
        if (Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") !=
            PackageManager.PERMISSION_GRANTED
        ) {
            val pollLiveData: LiveData<Poll> = PollManager.getInstance().pollLiveData()
            pollLiveData.observe(this) { poll ->
                val activityCount = poll.activityCount
                pollLiveData.removeObservers(this)
                if (activityCount >= 3) {
                    Handler(Looper.getMainLooper()).postDelayed({ requestNotificationPermission() }, 500L)
                }
            }
        }
    }

    private fun requestNotificationPermission() {
        requestPermissions(arrayOf("android.permission.POST_NOTIFICATIONS"), 0)
    }

    /**
     * The app bar is padded by the status bar inset, and the top guideline is placed below the
     * status bar and action bar. Both drop the inset while fullscreen. The listener reads
     * fullscreen and bottomNavVisible only when insets are dispatched, so changing those fields
     * alone does not lay the screen out again.
     */
    private fun onApplyWindowInsets(appBarLayout: AppBarLayout, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        val bottomInset = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        appBarLayout.applyPadding(top = if (fullscreen) 0 else insets.top)
        // Example: a top inset of 24, an actionBarSize of 56 and an extra margin of 8 put the
        // guideline at 88 pixels; in fullscreen it sits at 8.
        val guidelineOffset = if (fullscreen) 0 else insets.top + ResourceUtil.getThemeDimension(this, R.attr.actionBarSize)
        val layout = requireViewById<ConstraintLayout>(R.id.main_container)
        val constraintSet = ConstraintSet()
        constraintSet.clone(layout)
        constraintSet.setGuidelineBegin(
            R.id.top_guideline,
            guidelineOffset + resources.getDimensionPixelSize(R.dimen.top_guideline_extra_margin)
        )
        constraintSet.applyTo(layout)
        // While the bottom bar is visible the container has no bottom padding; without the bar it
        // is padded by the navigation bar inset, so content stays clear of the system bar.
        if (bottomNavVisible) {
            layout.applyPadding(bottom = 0)
        } else {
            layout.applyPadding(bottom = bottomInset)
        }
        // Returned unchanged, so child views still receive the insets.
        return windowInsets
    }

    /**
     * The parsers are tried in order: universal link, then web link, then alert link. The first
     * match sets the source label passed on for tracking. The intent is cleared before handling,
     * so a later call finds nothing to replay. An intent with no data, or with no match, is left
     * as it is.
     */
    private fun handleIntentLink() {
        val currentIntent = intent ?: return
        val data = currentIntent.data ?: return
        var deepLink: DeepLink? = UniversalLinkParser.parse(data)
        val source: String
        if (deepLink != null) {
            source = "universalLink"
        } else {
            deepLink = WebLinkParser.parse(data)
            if (deepLink != null) {
                source = "deepLink"
            } else {
                deepLink = AlertLinkParser.parse(data)
                source = if (deepLink != null) "alert" else ""
            }
        }
        if (deepLink != null) {
            intent = null
            handleDeepLink(deepLink, source)
        }
    }

    private fun showCastIntroductoryOverlay(menuItem: MenuItem) {
        val context = castContext
        // The introductory overlay is skipped only when no devices are available; setSingleTime
        // limits it to one showing per install.
        if (context == null || context.castState != CastState.NO_DEVICES_AVAILABLE) {
            IntroductoryOverlay.Builder(this, menuItem)
                .setTitleText(getString(R.string.cast_intro_title))
                .setSingleTime()
                .setOverlayColor(R.color.cast_overlay_color)
                .build()
                .show()
        }
    }

    /**
     * Asks for an in-app message, then, in a background scope not tied to the activity, logs out
     * (NonCancellable, so the logout completes), marks the tracker disconnected and restarts the
     * app on the main thread. retryLoginAction and refreshSubscription run exactly these same
     * steps.
     */
    private fun reloadPlayerState() {
        inAppViewModel.requestDisplay()
        CoroutineScope(Dispatchers.IO).launch {
            withContext(NonCancellable) {
                (application as RmcBfmPlayApplication).appComponent.accountRepository.logout()
            }
            PianoTracker.getInstance().setConnected(false)
            withContext(Dispatchers.Main) {
                restartApp()
            }
        }
    }

    private fun retryLoginAction() {
        inAppViewModel.requestDisplay()
        CoroutineScope(Dispatchers.IO).launch {
            withContext(NonCancellable) {
                (application as RmcBfmPlayApplication).appComponent.accountRepository.logout()
            }
            PianoTracker.getInstance().setConnected(false)
            withContext(Dispatchers.Main) {
                restartApp()
            }
        }
    }

    private fun refreshSubscription() {
        inAppViewModel.requestDisplay()
        CoroutineScope(Dispatchers.IO).launch {
            withContext(NonCancellable) {
                (application as RmcBfmPlayApplication).appComponent.accountRepository.logout()
            }
            PianoTracker.getInstance().setConnected(false)
            withContext(Dispatchers.Main) {
                restartApp()
            }
        }
    }

    /**
     * The login call and the forced account refresh start side by side, and neither waits for the
     * other.
     */
    private fun preloadPlayerData() {
        loginViewModel.loginWithCallback(NoOpCallback())
        CoroutineScope(Dispatchers.IO).launch {
            val accountRepository = (application as RmcBfmPlayApplication).appComponent.accountRepository
            accountRepository.refreshAccount(true, true)
        }
    }

    /**
     * Clears currentError along with the dialog, so handleNewError never matches an error whose
     * dialog has been closed.
     */
    private fun dismissErrorDialog() {
        currentError = null
        errorDialog?.dismiss()
        errorDialog = null
    }

    /**
     * The error is removed from the provider before anything else, even when it ends up not being
     * shown.
     */
    private fun handleNewError(error: RequestOutcome) {
        errorProvider.removeError(error)
        val dialog = errorDialog
        // An identical error already on screen is not shown again; this keeps repeated emissions
        // of the same PasswordRulesException type or player error type from stacking dialogs. The
        // error is handed back above, so the next queued error becomes current.
        if (dialog != null && dialog.isShowing && isSameError(currentError, error)) {
            return
        }
        // Every error that is not a duplicate closes the current dialog first, even one that then
        // shows nothing.
        dismissErrorDialog()
        val fragment = findCurrentFragment()
        val isPlayerFragment = fragment is FragmentWithPlayerListener
        // A network error counts as such only on a player screen; anywhere else it falls through
        // to the type checks below.
        if (error.isNetworkError && isPlayerFragment) {
            showOfflineError(error, fragment as FragmentWithPlayerListener)
        } else if (error is PasswordRulesException) {
            // First offers a restart, Second to Fifth go through showLoginRequired, Sixth to
            // Eighth show a plain dialog with a fixed or provided message, and Ninth and Tenth
            // show the account dialog with its two choices.
            when (error.type) {
                is PasswordRulesException.ErrorType.First -> showRetryErrorDialog(error)
                is PasswordRulesException.ErrorType.Second,
                is PasswordRulesException.ErrorType.Third,
                is PasswordRulesException.ErrorType.Fourth,
                is PasswordRulesException.ErrorType.Fifth -> showLoginRequired(error)
                is PasswordRulesException.ErrorType.Sixth ->
                    showErrorMessage(error, getString(R.string.error_unknown), error.errorMessage)
                is PasswordRulesException.ErrorType.Seventh ->
                    showErrorMessage(error, getString(R.string.error_purchase), error.errorMessage)
                is PasswordRulesException.ErrorType.Eighth ->
                    showErrorMessage(error, ErrorMessageProvider.getMessage(this), error.errorMessage)
                is PasswordRulesException.ErrorType.Ninth,
                is PasswordRulesException.ErrorType.Tenth -> showDismissibleError(error)
            }
        } else if (error is MediaPlayerError && isPlayerFragment) {
            // Player errors are acted on only on a player screen. Low bandwidth shows a 7-second
            // toast without touching errorDialog, and the last three types are dropped without
            // showing anything.
            when (val errorType = error.errorType) {
                is MediaPlayerError.PlayerErrorType.TooManyDevices ->
                    showDeviceConnected(fragment as FragmentWithPlayerListener)
                is MediaPlayerError.PlayerErrorType.LiveSessionControl ->
                    handleLiveSessionError(error, errorType.abortReason, fragment as FragmentWithPlayerListener)
                is MediaPlayerError.PlayerErrorType.LowBandwidth -> {
                    if (!isFinishing) {
                        val toast = Toast().message(getString(R.string.low_bandwidth_title))
                            .action(getString(R.string.low_bandwidth_message))
                            .style(R.color.warning_color, R.drawable.ic_warning)
                        notificationFragment.showWithDuration(toast, 7000L)
                    }
                }
                is MediaPlayerError.PlayerErrorType.Interrupted,
                is MediaPlayerError.PlayerErrorType.Timeout,
                is MediaPlayerError.PlayerErrorType.Unspecified -> {
                }
            }
        }
    }

    /**
     * A cancelable dialog with no listener; the current screen is told the message only if it is a
     * player screen.
     */
    private fun showErrorMessage(error: RequestOutcome, message: String, details: String) {
        val title = getString(R.string.error_title)
        if (!isFinishing) {
            currentError = error
            errorDialog = OkDialog.createSimple(this, title, message)
            errorDialog?.show()
        }
        EventTracker.trackErrorMessage(message, !isFinishing)
        val fragment = findCurrentFragment()
        if (fragment is FragmentWithPlayerListener) {
            fragment.onError(message)
        }
    }

    /**
     * Because && binds tighter than ||, this reads as two separate cases. Two
     * PasswordRulesException values match when their type is equal, and two MediaPlayerError
     * values match when their errorType is equal; a PasswordRulesException never matches a
     * MediaPlayerError, and other outcomes never match, so they always replace the current dialog.
     */
    private fun isSameError(error1: RequestOutcome?, error2: RequestOutcome?): Boolean {
        return error1 is PasswordRulesException && error2 is PasswordRulesException && error1.type == error2.type ||
            error1 is MediaPlayerError && error2 is MediaPlayerError && error1.errorType == error2.errorType
    }

    private fun openFipDetails(content: Content) {
        navigateToFipDetails(FipDetailsFragment.create(content.toItemDetails()))
    }

    private fun openFipPlayer(content: Content) {
        navigateToFipPlayer(FipPlayerFragment.create(content.toItemDetails()))
    }

    private fun openDirectTvScreen(content: Content) {
        // Content without a channel id opens the live tab with an empty id.
        val bundle = LiveFragment.createArgs(content.channelId.orEmpty())
        rootNavController.navigateIfChanged(R.id.navigation_live, bundle)
    }

    private fun openAnimation(menuId: String, title: String) {
        val bundle = AnimationFragment.getBundle(menuId, title)
        rootNavController.navigateIfChanged(R.id.animation_fragment, bundle)
    }

    private fun openAnimationGrid(structureId: String, menuTitle: String, thumbnailType: ThumbnailType, feature: Store?) {
        // Spot grids use the thumbnail type they are given; tile grids, below, derive theirs from
        // the format string.
        val bundle = GridAnimationFragment.getBundle(ContentPagingDataType.Spot(structureId, thumbnailType), menuTitle, feature)
        rootNavController.navigateIfChanged(R.id.grid_animation_fragment, bundle)
    }

    private fun openGridScreen(structureId: String, format: String, menuTitle: String, feature: Store?) {
        // The format string is parsed as an aspect ratio, which is then mapped to a preferred
        // thumbnail size.
        val gridType = ContentPagingDataType.Tile(structureId, ThumbnailMappers.preferredSize(AspectRatioParser.parse(format)))
        val bundle = GridAnimationFragment.getBundle(gridType, menuTitle, feature)
        rootNavController.navigateIfChanged(R.id.grid_animation_fragment, bundle)
    }

    override fun openUrl(url: String) {
        WebHelper.openUrl(this, url)
    }

    private fun openEmailClient(address: String) {
        // The address is passed as given to the in-app browser.
        WebHelper.openInAppBrowser(this, address)
    }

    private fun setupComposeViews() {
        findViewById<ComposeView>(R.id.status_bar_background)?.setContent { StatusBarScrim() }
        findViewById<ComposeView>(R.id.navigation_bar_background)?.setContent { NavigationBarScrim() }
    }

    /**
     * DisposeOnViewTreeLifecycleDestroyed ties each composition to the view tree's lifecycle, so
     * it survives detach and reattach and ends with the activity. The in-app banner shares
     * inAppViewModel with this class and reports button presses to inAppMessageListener; the
     * notification banner shares notificationViewModel.
     */
    private fun setupComposeContent() {
        findViewById<ComposeView>(R.id.in_app_message_view)?.let { composeView ->
            composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            composeView.setContent {
                ThemedContent {
                    InAppMessageBanner(inAppViewModel, inAppMessageListener)
                }
            }
        }
        findViewById<ComposeView>(R.id.notification_banner_view)?.let { composeView ->
            composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            composeView.setContent {
                ThemedContent {
                    NotificationBanner(notificationViewModel)
                }
            }
        }
    }

    /**
     * Dispatches on the destination type in order. Tile and Structure set the tracker referrer to
     * the content title before navigating, Spot always uses 16:9 thumbnails, and unknown types are
     * only tracked.
     */
    private fun handleContentAction(action: Destination, content: Content, feature: Store?) {
        if (action is Destination.DisplayFip) {
            openFipDetails(content)
        } else if (action is Destination.DisplayPlayer) {
            openFipPlayer(content)
        } else if (action is Destination.DisplayLive) {
            openDirectTvScreen(content)
        } else if (action is Destination.DisplaySpot) {
            openAnimationGrid(action.id, content.title, ThumbnailType.THUMBNAIL_16_9, feature)
        } else if (action is Destination.DisplayTile) {
            PianoTracker.getInstance().setReferrer(content.title)
            openGridScreen(action.tileId, action.tileContentPreferredImageRatio, content.title, feature)
        } else if (action is Destination.DisplayStructure) {
            PianoTracker.getInstance().setReferrer(content.title)
            openAnimation(action.menuId, content.title)
        } else if (action is Destination.DeepLink) {
            openUrl(action.url)
        } else {
            EventTracker.trackEvent(getString(R.string.error_content_action_unknown), action.toString())
        }
    }

    /**
     * Spots use an empty title when theirs is null and take their thumbnail size from the spot
     * itself. Only three destination kinds are handled; any other is only tracked.
     */
    private fun handleSpotAction(action: Destination, spot: Spot, feature: Store?) {
        if (action is Destination.DisplaySpot) {
            openAnimationGrid(action.id, spot.title ?: "", ThumbnailMappers.thumbnailSizeOf(spot, this), feature)
        } else if (action is Destination.DisplayTile) {
            openGridScreen(action.tileId, action.tileContentPreferredImageRatio, spot.title ?: "", feature)
        } else if (action is Destination.DisplayStructure) {
            openAnimation(action.menuId, spot.title ?: "")
        } else {
            EventTracker.trackEvent(getString(R.string.error_spot_action_unknown), action.toString())
        }
    }

    /**
     * Every flag is reset first, so each screen starts with no menu items, a hidden toolbar, a
     * visible bottom bar and no fullscreen; the when statement then turns on what that screen
     * needs. Example: navigation_profile reaches the else branch and gets a visible toolbar with
     * the settings item, while fullscreen_fragment keeps the toolbar hidden and the bottom bar
     * gone.
     */
    private fun onDestinationChanged(destination: NavDestination, arguments: Bundle?) {
        var toolbarVisible = false
        fullscreen = false
        showCastButton = false
        showSettingsItem = false
        showMenuItem = false
        showInfoItem = false
        bottomNavVisible = true
        when (destination.id) {
            R.id.navigation_thematics, R.id.navigation_live, R.id.navigation_search, R.id.grid_animation_fragment -> {
                showCastButton = true
                toolbarVisible = true
            }

            R.id.cast_menu_fragment -> {
                bottomNavVisible = false
                showCastButton = true
                showMenuItem = true
                toolbarVisible = true
            }

            R.id.cast_info_fragment -> {
                bottomNavVisible = false
                showCastButton = true
                showInfoItem = true
                toolbarVisible = true
            }

            R.id.cast_fragment -> {
                bottomNavVisible = false
                showCastButton = true
                toolbarVisible = true
            }

            R.id.fullscreen_fragment, R.id.fullscreen_secondary_fragment -> {
                bottomNavVisible = false
            }

            else -> {
                if (destination.id == R.id.forgot_password_fragment) {
                    bottomNavVisible = false
                } else if (destination.id == R.id.navigation_profile) {
                    showSettingsItem = true
                }
                toolbarVisible = true
            }
        }
        // The items are set here directly because the menu may already be inflated;
        // onCreateOptionsMenu applies the same flags whenever the menu is inflated later.
        toolbar.menu.findItem(R.id.media_route_menu_item)?.isVisible = showCastButton
        toolbar.menu.findItem(R.id.action_menu)?.isVisible = showMenuItem
        toolbar.menu.findItem(R.id.action_info)?.isVisible = showInfoItem
        toolbar.menu.findItem(R.id.action_settings)?.isVisible = showSettingsItem
        // Screens that show the cast button also get the cast introduction overlay.
        if (showCastButton) {
            toolbar.menu.findItem(R.id.media_route_menu_item)?.let { showCastIntroductoryOverlay(it) }
        }
        // Puts the title and icon colors back to the style used outside fullscreen.
        updateToolbarStyle(true)
        setToolbarVisible(toolbarVisible)
        if (bottomNavVisible) {
            bottomNavigationView.show()
        } else {
            bottomNavigationView.setGone()
        }
        // The orientation is restored on every destination change, which undoes any earlier
        // setPortraitLock call.
        requestedOrientation = getPreferredOrientation()
        // The view model is told the screen name of the new destination and its arguments.
        inAppViewModel.screenUpdatedInMainContainer(ScreenNames.INSTANCE.screenName(destination.id, arguments))
    }

    private fun onMenuItemNavigate(item: MenuItem, navController: NavController): Boolean {
        val builder = NavOptions.Builder().setLaunchSingleTop(true)
        // The !! calls require a current destination that sits inside a graph, or this throws; the
        // item id is looked up in that parent graph.
        val parent = navController.currentDestination!!.parent!!
        // Activity destinations take view animation resources, and fragment destinations take
        // animator resources.
        if (parent.findNode(item.itemId) is ActivityNavigator.Destination) {
            builder.setEnterAnim(R.anim.nav_default_enter_anim)
                .setExitAnim(R.anim.nav_default_exit_anim)
                .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
                .setPopExitAnim(R.anim.nav_default_pop_exit_anim)
        } else {
            builder.setEnterAnim(R.animator.nav_default_enter_anim)
                .setExitAnim(R.animator.nav_default_exit_anim)
                .setPopEnterAnim(R.animator.nav_default_pop_enter_anim)
                .setPopExitAnim(R.animator.nav_default_pop_exit_anim)
        }
        // Infix calls bind tighter than ==, so this tests (order and CATEGORY_SECONDARY) == 0.
        // Primary items, such as one with order 0, pop back to the graph's start destination and
        // keep it; an item with the secondary category bits set is stacked on top.
        if (item.order and Menu.CATEGORY_SECONDARY == 0) {
            builder.setPopUpTo(navController.graph.findStartDestination().id, false)
        }
        val navOptions = builder.build()
        // Returns true only when the new current destination, or one of its parents, has the
        // item's id, which lets the bottom bar mark that item. An id that is not in the graph
        // throws IllegalArgumentException and returns false, so the selection stays as it was.
        return try {
            navController.navigateIfChanged(item.itemId, null, navOptions)
            navController.currentDestination?.hierarchy?.any { it.id == item.itemId } == true
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    /**
     * On API 28 and below, a one-shot relaunch alarm is set first; on newer versions no relaunch
     * is scheduled here, and the app just ends. finishAffinity closes this task's activities, then
     * exitProcess ends the process with status 2, so nothing after this call runs.
     */
    internal fun restartApp() {
        if (Build.VERSION.SDK_INT <= 28) {
            val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
            if (launchIntent != null) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val restartIntent = PendingIntent.getActivity(
                    this,
                    0,
                    launchIntent,
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                )
                val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
                // Relaunch the app one second after the process is killed
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent)
            }
        }
        finishAffinity()
        exitProcess(2)
    }

    private fun setSecureFlag() {
        // Passing the same value as the mask turns on only FLAG_SECURE and leaves the other window
        // flags as they are.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
    }

    fun closeCurrentScreen() {
        // The login screen closes, unless a page that replaced it (the TV code page) is shown.
        rootNavController.popBackStack(R.id.login_fragment, true)
    }

    /**
     * Pops the current screen, then logs out and restarts through reloadPlayerState.
     */
    fun onLoggedOut() {
        rootNavController.popBackStack()
        reloadPlayerState()
    }

    /**
     * Pops down to savedDestinationId and keeps it on top; if that id is not on the back stack,
     * popBackStack returns false and nothing changes.
     */
    fun backToSavedDestination() {
        rootNavController.popBackStack(savedDestinationId, false)
    }

    override fun getWebHeaders(): Map<String, String> {
        return WebHelper.getHeaders(this)
    }

    /**
     * Steps run in order: the tracker is marked connected, the account is fully refreshed
     * (NonCancellable), then, on the main thread, the app either goes back to the saved
     * destination or closes the login screen, and finally requests an in-app message if asked. The
     * scope is not tied to the activity.
     */
    override fun onLoginAccountLoginSuccess(returnToPrevious: Boolean, requestInAppMessage: Boolean) {
        CoroutineScope(Dispatchers.IO).launch {
            PianoTracker.getInstance().setConnected(true)
            withContext(NonCancellable) {
                (application as RmcBfmPlayApplication).appComponent.accountRepository.refreshAccount(true, true)
            }
            withContext(Dispatchers.Main) {
                if (returnToPrevious) {
                    backToSavedDestination()
                } else {
                    closeCurrentScreen()
                }
                if (requestInAppMessage) {
                    inAppViewModel.requestDisplay()
                }
            }
        }
    }

    override fun showLoading() {
        findViewById<View>(R.id.main_progress)?.show()
    }

    override fun hideLoading() {
        findViewById<View>(R.id.main_progress)?.setGone()
    }

    /**
     * Signs the account out and tells tracking; the calling screen shows its signed-out state.
     */
    fun logout() {
        CoroutineScope(Dispatchers.IO).launch {
            withContext(NonCancellable) {
                (application as RmcBfmPlayApplication).appComponent.accountRepository.logout()
            }
            PianoTracker.getInstance().setConnected(false)
        }
    }

    /**
     * Resets consent, clears the image cache and applies the dialog's choice, then starts the app
     * again; with deactivateAccount the account is signed out first.
     */
    fun resetApp(deactivateAccount: Boolean) {
        // Runs in lifecycleScope, so the reset and the restart are dropped if the activity is
        // destroyed before they run.
        lifecycleScope.launch {
            ResetConsentAndClearCoroutine(this@MainActivity, deactivateAccount)()
            if (deactivateAccount) {
                reloadPlayerState()
            } else {
                restartApp()
            }
        }
    }

    /**
     * Locked, the activity keeps its preferred orientation (portrait on phones); unlocked, the
     * screen may turn freely.
     */
    fun setPortraitLock(locked: Boolean) {
        requestedOrientation = if (locked) getPreferredOrientation() else ActivityInfo.SCREEN_ORIENTATION_SENSOR
    }

    /**
     * The login entered so far is passed to the forgot password screen as its argument.
     */
    override fun openForgotPassword(login: String) {
        rootNavController.navigateIfChanged(R.id.forgot_password_fragment, ForgotPasswordFragment.argumentsFor(login))
    }

    /**
     * The navigation icon is always tinted -1, which is opaque white as an ARGB int. A
     * DrawerArrowDrawable takes the color directly; other drawables are mutated first, so the tint
     * does not spread to other users of the same drawable. With isDark the title color is 0, fully
     * transparent; otherwise it is the theme's primary text color, falling back to white.
     */
    fun updateToolbarStyle(isWhite: Boolean, isDark: Boolean = false, isTranslucent: Boolean = false) {
        val navigationIcon = toolbar.navigationIcon
        if (navigationIcon is DrawerArrowDrawable) {
            navigationIcon.color = -1
        } else if (navigationIcon != null) {
            navigationIcon.mutate()?.setTint(-1)
        }
        if (isDark) {
            toolbar.setTitleTextColor(0)
        } else {
            toolbar.setTitleTextColor(ResourceUtil.getThemeColorStateList(this, android.R.attr.textColorPrimary)?.defaultColor ?: -1)
        }
    }

    /**
     * Entering fullscreen hides the title and the bottom bar. Leaving it shows the title again and
     * brings the bottom bar back, unless keepBottomNavHidden is set. The toolbar view and the
     * insets are not touched here; onApplyWindowInsets reads the new flag at the next insets pass.
     */
    fun setFullscreenMode(fullscreen: Boolean, keepBottomNavHidden: Boolean) {
        this.fullscreen = fullscreen
        if (fullscreen) {
            updateToolbarStyle(true, true)
            bottomNavigationView.setGone()
        } else {
            updateToolbarStyle(false, false)
            if (!keepBottomNavHidden) {
                bottomNavigationView.show()
            }
        }
    }

    /**
     * Refreshes the account, forced or not, and then restarts the process; the restart waits for
     * the refresh to finish.
     */
    fun reloadAccount(force: Boolean) {
        CoroutineScope(Dispatchers.IO).launch {
            withContext(NonCancellable) {
                (application as RmcBfmPlayApplication).appComponent.accountRepository.refreshAccount(force, true)
            }
            withContext(Dispatchers.Main) {
                restartApp()
            }
        }
    }

    /**
     * From outside the player, the current screen is saved for backToSavedDestination and the
     * details slide up. From the player, nothing is saved, and hold animations swap the screens in
     * place.
     */
    override fun navigateToFipDetails(arguments: Bundle, fromPlayer: Boolean) {
        val navOptions = if (!fromPlayer) {
            updateDestinationId()
            NavOptions.Builder()
                .setEnterAnim(R.anim.slide_up_enter)
                .setExitAnim(R.anim.slide_up_exit)
                .setPopEnterAnim(R.anim.hold_enter)
                .setPopExitAnim(R.anim.slide_down_exit)
                .build()
        } else {
            NavOptions.Builder()
                .setEnterAnim(R.anim.hold_enter)
                .setExitAnim(R.anim.hold_exit)
                .setPopEnterAnim(R.anim.hold_enter)
                .setPopExitAnim(R.anim.hold_exit)
                .build()
        }
        rootNavController.navigateIfChanged(R.id.fip_details_fragment, arguments, navOptions)
    }

    /**
     * Same rules as navigateToFipDetails, applied to the player screen.
     */
    override fun navigateToFipPlayer(arguments: Bundle, fromPlayer: Boolean) {
        val navOptions = if (!fromPlayer) {
            updateDestinationId()
            NavOptions.Builder()
                .setEnterAnim(R.anim.slide_up_enter)
                .setExitAnim(R.anim.slide_up_exit)
                .setPopEnterAnim(R.anim.hold_enter)
                .setPopExitAnim(R.anim.slide_down_exit)
                .build()
        } else {
            NavOptions.Builder()
                .setEnterAnim(R.anim.hold_enter)
                .setExitAnim(R.anim.hold_exit)
                .setPopEnterAnim(R.anim.hold_enter)
                .setPopExitAnim(R.anim.hold_exit)
                .build()
        }
        rootNavController.navigateIfChanged(R.id.fip_player_fragment, arguments, navOptions)
    }

    fun setToolbarColor(color: Int) {
        appBarLayout?.setBackgroundColor(color)
    }

    override fun onHelpEntryClicked(entry: FaqEntry) {
        if (entry is FaqEntry.StaticEntry) {
            // Static entries are matched by key, and unknown keys are ignored.
            when (entry.staticKey) {
                "help_key_cast" -> rootNavController.navigateIfChanged(R.id.help_cast_fragment)
                "help_key_report_bug" -> rootNavController.navigateIfChanged(R.id.report_bug_fragment)
                "help_key_epg" -> rootNavController.navigateIfChanged(R.id.help_epg_fragment)
                "help_key_report_idea" -> {
                    // The version falls back to "unknown" when the package lookup throws; a null
                    // versionName is passed on as it is.
                    var version: String? = "unknown"
                    try {
                        version = packageManager.getPackageInfo(packageName).versionName
                    } catch (e: PackageManager.NameNotFoundException) {
                    }
                    EventTracker.trackEvent(getString(R.string.tracking_report_idea))
                    val subject = getString(R.string.report_idea_email_subject, getString(R.string.app_name), version)
                    // The email subject combines the app name and that version.
                    EmailUtils.sendEmail(this, subject, null, R.string.report_idea_email, R.string.email_chooser_title)
                }
                else -> {
                }
            }
        } else if (entry is FaqEntry.EntryItem) {
            rootNavController.navigateIfChanged(R.id.faq_details_fragment, FaqDetailsFragment.createArguments(entry))
        }
    }

    /**
     * Content without an action is ignored.
     */
    override fun onEvent(content: Content, feature: Store?) {
        val action = content.action
        if (action != null) {
            handleContentAction(action, content, feature)
        }
    }

    /**
     * The back stack is first popped down to home, which is kept, so the target opens above it; if
     * home is not on the stack, nothing is popped. Each branch reports the source and a type label
     * before navigating, except MagicNumber and Search, which are not tracked.
     */
    fun handleDeepLink(deepLink: DeepLink, from: String) {
        rootNavController.popBackStack(R.id.navigation_home, false)
        when (deepLink) {
            is DeepLink.FipDetailsDeepLink -> {
                EventTracker.trackDeepLink(from, "fip_detail", deepLink.contentId)
                navigateToFipDetails(deepLink.fipDetailsBundle())
            }

            is DeepLink.FipPlayerDeepLink -> {
                EventTracker.trackDeepLink(from, "fip_player", deepLink.contentId)
                navigateToFipPlayer(deepLink.fipPlayerBundle())
            }

            is DeepLink.FipBonusDeepLink -> {
                EventTracker.trackDeepLink(from, "fip_player_bonus", deepLink.contentId)
                navigateToFipPlayer(deepLink.fipPlayerBonusBundle())
            }

            is DeepLink.ChannelHomepageDeepLink -> {
                EventTracker.trackDeepLink(from, "channel_home", deepLink.menuId)
                rootNavController.navigateIfChanged(R.id.animation_fragment, deepLink.animationBundle())
            }

            is DeepLink.DirectTvByEpgIdDeepLink -> {
                EventTracker.trackDeepLink(from, "direct_tv", deepLink.channelEpgId)
                rootNavController.navigateIfChanged(R.id.navigation_live, deepLink.liveBundle())
            }

            is DeepLink.DirectTvByNameDeepLink -> {
                EventTracker.trackDeepLink(from, "direct_tv", deepLink.channelName)
                rootNavController.navigateIfChanged(R.id.navigation_live, deepLink.liveChannelBundle())
            }

            is DeepLink.CategoryDeepLink -> {
                EventTracker.trackDeepLink(from, "category", deepLink.spotId)
                // Category links use 2:3 thumbnails and an empty title.
                val bundle = GridAnimationFragment.getBundle(
                    ContentPagingDataType.Spot(deepLink.spotId, ThumbnailType.THUMBNAIL_2_3),
                    "",
                    null
                )
                rootNavController.navigateIfChanged(R.id.grid_animation_fragment, bundle)
            }

            is DeepLink.ThematicDeepLink -> {
                EventTracker.trackDeepLink(from, "thematic", deepLink.tileId)
                rootNavController.navigateIfChanged(R.id.grid_animation_fragment, deepLink.gridAnimationBundle())
            }

            is DeepLink.SafeSpaceDeepLink -> {
                EventTracker.trackDeepLink(from, "safe_space")
                val bundle = GridAnimationFragment.getBundle(ContentPagingDataType.TrustSpace, getString(R.string.safe_space_title), null)
                rootNavController.navigateIfChanged(R.id.grid_animation_fragment, bundle)
            }

            is DeepLink.AllThematicsDeepLink -> {
                EventTracker.trackDeepLink(from, "thematics")
                rootNavController.navigateIfChanged(R.id.navigation_thematics)
            }

            is DeepLink.GuideDeepLink -> {
                EventTracker.trackDeepLink(from, "guide_tv")
                rootNavController.navigateIfChanged(R.id.guide_tv_fragment)
            }

            is DeepLink.HomepageDeepLink -> {
                EventTracker.trackDeepLink(from, "home")
                rootNavController.navigateIfChanged(R.id.navigation_home)
            }

            is DeepLink.SettingsSelfcareDeepLink -> {
                EventTracker.trackDeepLink(from, "compte")
                // The account links check sign-in off the main thread and then navigate on it; a
                // null or blank login opens the login screen instead. The Reco link opens the same
                // settings screen as this selfcare link.
                lifecycleScope.launch(Dispatchers.IO) {
                    val isLoggedIn = !fetchLogin().isNullOrBlank()
                    withContext(Dispatchers.Main) {
                        if (isLoggedIn) {
                            rootNavController.navigateIfChanged(R.id.settings_fragment)
                        } else {
                            rootNavController.navigateIfChanged(R.id.login_fragment)
                        }
                    }
                }
            }

            is DeepLink.SettingsAccountMyInfoDeepLink -> {
                EventTracker.trackDeepLink(from, "settings_account_myinfo")
                lifecycleScope.launch(Dispatchers.IO) {
                    val isLoggedIn = !fetchLogin().isNullOrBlank()
                    withContext(Dispatchers.Main) {
                        if (isLoggedIn) {
                            rootNavController.navigateIfChanged(R.id.my_information_fragment)
                        } else {
                            rootNavController.navigateIfChanged(R.id.login_fragment)
                        }
                    }
                }
            }

            is DeepLink.SettingsAccountRecoDeepLink -> {
                EventTracker.trackDeepLink(from, "settings_account_reco")
                lifecycleScope.launch(Dispatchers.IO) {
                    val isLoggedIn = !fetchLogin().isNullOrBlank()
                    withContext(Dispatchers.Main) {
                        if (isLoggedIn) {
                            rootNavController.navigateIfChanged(R.id.settings_fragment)
                        } else {
                            rootNavController.navigateIfChanged(R.id.login_fragment)
                        }
                    }
                }
            }

            is DeepLink.MagicNumberDeepLink -> {
                lifecycleScope.launch(Dispatchers.IO) {
                    val isLoggedIn = !fetchLogin().isNullOrBlank()
                    withContext(Dispatchers.Main) { OpenMagicNumberFragmentAction(isLoggedIn, this@MainActivity, deepLink) }
                }
            }

            is DeepLink.SearchDeepLink -> {
                rootNavController.navigateIfChanged(R.id.navigation_search, deepLink.searchBundle())
            }
        }
    }

    /**
     * Lasts only until the next destination change, which sets visibility again from
     * showCastButton. This method does not change that flag, so a later menu inflation also uses
     * the flag.
     */
    fun setCastButtonVisible(visible: Boolean) {
        toolbar.menu.findItem(R.id.media_route_menu_item)?.isVisible = visible
    }

    /**
     * A spot without a show-more action is ignored.
     */
    override fun onShowMore(spot: Spot, feature: Store?) {
        val action = spot.showMoreAction
        if (action != null) {
            handleSpotAction(action, spot, feature)
        }
    }

    fun setToolbarVisible(isVisible: Boolean) {
        if (isVisible) {
            toolbar.show()
        } else {
            toolbar.setInvisible()
        }
    }

    /**
     * Lets fragments ask the banner to show a message, just as the error and login paths do.
     */
    fun requestInAppMessage() {
        inAppViewModel.requestDisplay()
    }

    override fun onUrlClicked(url: String) {
        WebHelper.openUrl(this, url)
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(MainActivity::class.java)
    }

    /**
     * Overrides nothing. It exists so a callback can be registered with mediaRouteSelector, and
     * the flags it is registered with decide whether active discovery runs.
     */
    private class MediaRouterCallback : MediaRouter.Callback()
}
