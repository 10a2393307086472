/*
 * Starts the app process: onCreate loads a native library, starts the consent and tracking SDKs,
 * creates the executors and the AppServices container, then initializes core services,
 * authentication and the account registry around one shared OkHttp builder that carries the
 * UserManager interceptor. Only the main process also runs initServices and links the user
 * repository to the session manager. The privacyListener object turns consent changes into
 * settings for each tracker and reports each change through PageState. Memory signals are passed
 * on to Glide.
 */
package com.beltenia.rmcbfmplay

import app.media.WorkScheduler
import app.account5.AccountManager
import account.AccountRegistry
import app.account5.TokenRepository
import alertdisplay.DefaultAlertPresenter
import app.alerting.Alerting
import app.alerting.AlertingConfig
import android.content.Context
import android.os.Build
import androidx.lifecycle.ProcessLifecycleOwner
import app.BaseApplication
import audience.AudienceTracker
import audiencesettings.AudienceSettings
import app.auth.ChannelCategory
import app.auth.CasAuthConfig
import app.auth.CasAuthContext
import app.auth4.AuthComponents
import authentication.Authentication
import auth.CasRepository
import com.dalrera.android.services.alerting.ui.AlertHandlerUi
import com.dalrera.android.services.alerting.ui.DalreraAlertingUi
import com.dalrera.android.services.core.adapter.sfr.SFRAuthorizedHost
import com.dalrera.android.services.core.repository.ServicesRepositoryInjector
import com.dalrera.android.services.tools.DalreraTools
import com.bumptech.glide.Glide
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.utils.DidomiConsentManager
import corelib.CoreLibrary
import corelib.CoreLibraryConfig
import app.resid.ResourceUtil
import webservice.WebServiceFlavor
import espresso.EspressoFactory
import events.PageState
import executors.AppExecutors
import executors.DefaultAppExecutors
import okhttp3.OkHttpClient
import inappdata.InAppConfig
import app.inappmessaging.InAppMessaging
import app.player3.AppServices
import io.piano.android.analytics.model.PrivacyMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.LoggerFactory
import network.HttpClientConfigurator
import app.analytics2.OptInState
import partner.PartnerConsent
import partner.PartnerTracker
import app.player2.PianoTracker
import app.privacy2.PrivacyConfig
import app.privacy2.PrivacyManager
import referrer.InstallReferrerManager
import app.keys.KeyLoader
import res.R
import services.CoreConfig
import services.CoreServices
import services.SessionManagerProvider
import app.service2.ApplicationSettings
import app.service2.ServiceLocator
import stats.StatsConsent
import stats.StatsTracker
import app.error.fetchAnalyticsPayload
import app.error.ProcessHelper
import util.UserManager
import wrapper.AccountManagerWrapper
import app.xms.XmsInjector
import app.xms.XmsInjectorConfig

class RmcBfmPlayApplication : BaseApplication() {

    private lateinit var appExecutors: AppExecutors
    /**
     * lateinit: reading it before onCreate assigns it throws UninitializedPropertyAccessException,
     * and getAppComponent, appComponent, runInitialization, initServices and onVendorConsentStatus
     * all depend on it.
     */
    private lateinit var appMobileInjector: AppServices

    /**
     * Called from onCreate only in the main process and after appMobileInjector is set, which the
     * privacy step needs for getAppComponent().privacyCallback().
     */
    private fun initServices(
            applicationSettings: ApplicationSettings,
            okHttpBuilder: OkHttpClient.Builder
    ) {
        // Alerting shares the ApplicationSettings of onCreate, takes AlertConfigProvider for its
        // client and repositories, and uses the services injector's sync repository as its adapter
        // config.
        Alerting.builder().settings(applicationSettings).setFactory(DefaultAlertPresenter())
                .handler(AlertHandlerUi(this))
                .config(AlertingConfig(true))
                .callback(AlertConfigProvider())
                .adapterConfig(ServicesRepositoryInjector.getInstance().syncRepository)
                .init()

        // The URL interceptor maps the source string resource to the target string resource.
        DalreraAlertingUi.newBuilder().hostProvider(SFRAuthorizedHost()).urlInterceptor(
                getString(R.string.alerting_url_source),
                getString(R.string.alerting_url_target)
        ).build()

        // init the core library
        CoreLibrary.builder().settings(applicationSettings).config(CoreLibraryConfig())
                .callback(AnalyticsConfigProvider()).init()

        DalreraTools.newBuilder().dalreraApplicationSettings(applicationSettings)
                .enableDebugInspectors()
                .addDatabaseFile(listOf("")).build()

            // init privacy
            val config = PrivacyConfig(
                WebServiceFlavor.PROD,
                PrivacyConfig.EndPointMode.RBP,
                KeyLoader.get(4),
                1440L,
                KeyLoader.get(5),
                "",
                true,
                true,
                false
            )
            // The positional PrivacyConfig values include KeyLoader slots 4 and 5, and the privacy
            // callback comes from the AppServices container.
            PrivacyManager.newBuilder().setApplicationSettings(applicationSettings).setPrivacyConfig(config)
                    .setPrivacyCallback(getAppComponent().privacyCallback())
                    .build()

            // configure in-app messages
            InAppMessaging.newBuilder().setApplicationSettings(applicationSettings).setConfig(InAppConfig())
                    .setCallback(UserAttributeProvider(okHttpBuilder, this@RmcBfmPlayApplication)).build()

            // initialize the referrer
            InstallReferrerManager.builder().context(this).callback(ConsentConfigProvider()).init()
    }


    private fun skipInit() {
    }

    /**
     * Base initialization runs first, then the container's app initializer, which needs onCreate
     * to have assigned appMobileInjector.
     */
    override suspend fun runInitialization() {
        super.runInitialization()
        getAppComponent().appInitializer().initialize()
    }

    override fun getAppComponent(): AppServices {
        return appMobileInjector
    }

    /** The same container, read as a property by the screens and workers. */
    val appComponent: AppServices
        /**
         * JvmName keeps this getter from clashing on the JVM with the getAppComponent() override,
         * which has the same signature, so Java callers call appServices().
         */
        @JvmName("appServices") get() = appMobileInjector

    override fun onCreate() {
        // Loaded before super.onCreate and every other step, so the SQLCipher native code is
        // present for any later database use.
        System.loadLibrary("sqlcipher")
        super.onCreate()

        AudienceTracker.init(this)
        // privacyListener is declared lower down, but it is a property initializer that runs
        // during construction, so it is already set here; the consent key is KeyLoader slot 9.
        DidomiConsentManager.initialize2(
                this,
                KeyLoader.get(9),
                false,
                privacyListener
        )

        // TV devices use slot 17 and other devices slot 16; toInt() throws NumberFormatException
        // if the string is not a decimal integer.
        EspressoFactory.getInstance().initialize(
                this,
                if (ResourceUtil.isTelevision(this)) KeyLoader.get(17).toInt() else KeyLoader.get(16).toInt()
        )

        // observe the process lifecycle
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        // Created before AppServices and ApplicationSettings, which both receive these same
        // executors.
        appExecutors = DefaultAppExecutors()
        // init app services container
        appMobileInjector = AppServices(this, appExecutors)
        // refresh channels and EPG in the background every 3 hours
        WorkScheduler.scheduleWork(this)

        PartnerTracker.getInstance().init(this)
        // start the eStat measurement SDK (its request queue and sender)
        app.estat3.EstatTracker.initEstatSdk(this)

        // init the SDK settings
        val injectorConfigCopy = XmsInjectorConfig(
            XmsInjectorConfig.PlatformPolicy.FORCE_GMS
        )
        // Built with the FORCE_GMS policy and handed to ApplicationSettings below.
        val xmsInjector = XmsInjector(
            this,
            injectorConfigCopy
        )

        // This one settings object is passed to CoreServices, AccountRegistry and every module in
        // initServices.
        val applicationSettings = ApplicationSettings.builder()
                .context(this)
                .executors(appExecutors)
                .splashDuration(1500)
                .xmsInjector(xmsInjector)
                .build()

        // Added as an interceptor below, with its name taken from a string resource.
        val userManager = UserManager(
                this,
                getString(R.string.user_manager_name)
        )

        // One mutable builder goes to UserSessionProvider, AdConfigHolder and
        // UserAttributeProvider. Each build() yields a client with the UserManager interceptor,
        // and a change made to the builder through one of them appears in clients the others build
        // later. Providers that configure a new builder of their own lack this interceptor.
        val okHttpBuilder = HttpClientConfigurator.configure(OkHttpClient.Builder()).addInterceptor(userManager)

        // Core flags travel as strings: a popup delay of "700" and "true" for
        // enableGoogleUpdateApi. The credentials come from AppConfigStrings.
        CoreServices.builder()
                .settings(applicationSettings)
                .credentials(AppConfigStrings())
                .config(
                        CoreConfig(
                                strings = mapOf<String, String>(
                                        Pair(
                                                "welbevia_delay_popup_ms",
                                                "700"
                                        ),
                                        Pair(
                                                "enableGoogleUpdateApi",
                                                "true"
                                        )
                                )
                        )
                )
                .callback(UserSessionProvider(okHttpBuilder))
                .init()

        // CasAuthConfig is positional, with KeyLoader slots 2 and 3 among its values.
        Authentication.builder()
                .context(
                        CasAuthContext(
                                this,
                                CasAuthConfig(
                                        4,
                                        "3.2",
                                        KeyLoader.get(2),
                                        KeyLoader.get(3),
                                        2,
                                        "bfmrmc",
                                        ChannelCategory.RBP
                                )
                        )
                )
                .callback(AnalyticsProvider())
                .init()

        // The account set's name and the AccountManager name in createAuthComponents both come
        // from R.string.account_backend_name, so they match.
        AccountRegistry.getBuilder()
                .setSettings(applicationSettings)
                .setAccountCallback(AdConfigHolder(okHttpBuilder))
                .addAccountSet(
                        getString(R.string.account_backend_name),
                        createAuthComponents(this, R.string.account_backend_name)
                )
                .build()

        // Other processes keep the shared setup above and the stats tracker below but get neither
        // initServices nor the session link; on API 28 they call skipInit.
        if (ProcessHelper.isMainProcess(this@RmcBfmPlayApplication)) {
            initServices(
                applicationSettings = applicationSettings,
                okHttpBuilder = okHttpBuilder
            )

            // Links the container's user repository to the process-wide session manager.
            appMobileInjector.userRepository()
                .attach(SessionManagerProvider.getInstance())
        } else if (Build.VERSION_CODES.P == Build.VERSION.SDK_INT) {
            skipInit()
        }

        // Runs in every process, with the key from KeyLoader slot 27.
        StatsTracker.getInstance()
                .init(this, KeyLoader.get(27))

        // Launched on a new Main scope tied to no lifecycle, so onCreate returns before the
        // Crashlytics user id is set to whatever fetchAnalyticsPayload gives.
        CoroutineScope(Dispatchers.Main).launch {
            FirebaseCrashlytics.getInstance().setUserId(fetchAnalyticsPayload(this@RmcBfmPlayApplication))
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Lets Glide release its memory caches when the system signals low memory.
        Glide.get(applicationContext).onLowMemory()
    }

    override fun onTerminate() {
        super.onTerminate()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Passes the same trim level on, so Glide can shrink its caches to match it.
        Glide.get(applicationContext).trimMemory(level)
    }

    companion object {

        private val logger = LoggerFactory.getLogger(
                RmcBfmPlayApplication::class.java
        )

        /**
         * Builds a new set of account objects on each call. Every object gets the application
         * context, whatever context is passed in, and the backend name is read from the resource
         * id. TokenRepository and AccountManagerWrapper share one CasRepository.
         */
        fun createAuthComponents(
                context: Context,
                backendNameId: Int
        ): AuthComponents {
            val appContext = context.applicationContext

            val accountManager = AccountManager(
                appContext,
                appContext.getString(backendNameId)
            )

            val casRepository = CasRepository()
            val authorizationTokenManager = TokenRepository(casRepository, accountManager)
            val accountManagerWrapper = AccountManagerWrapper(casRepository)

            return AuthComponents(
                accountManager,
                authorizationTokenManager,
                casRepository,
                accountManagerWrapper
            )
        }

    }

    /**
     * Each callback maps the consent to a tracker setting and sends a PageState event whose status
     * is "1" for OPTIN, "-1" for EXEMPT and "0" otherwise; the partner callback is the exception
     * and has no "-1". The when expressions without an else show that ConsentStatus has exactly
     * OPTIN, OPTOUT and EXEMPT.
     */
    private val privacyListener = object : DidomiConsentManager.ConsentCallback {
        override fun onAtInterneConsent(newInternalConsentStatus: DidomiConsentManager.ConsentStatus) {
            // Example: EXEMPT gives PrivacyMode.EXEMPT on the tracker and an analytics event with
            // status "-1".
            val piano = when (newInternalConsentStatus) {
                DidomiConsentManager.ConsentStatus.OPTIN -> PrivacyMode.OPTIN
                DidomiConsentManager.ConsentStatus.OPTOUT -> PrivacyMode.OPTOUT
                DidomiConsentManager.ConsentStatus.EXEMPT -> PrivacyMode.EXEMPT
            }

            PianoTracker.getInstance().setPrivacyMode(
                this@RmcBfmPlayApplication, piano
            )
            val action = getString(R.string.consent_event_analytics)
            val status = when (newInternalConsentStatus) {
                DidomiConsentManager.ConsentStatus.OPTIN -> 1
                DidomiConsentManager.ConsentStatus.EXEMPT -> -1
                else -> 0
            }
            PageState.send(
                action = action,
                status = "${status}"
            )
        }

        // One consent drives both AudienceTracker and StatsTracker, each with its own enum, and
        // EXEMPT becomes EXEMPTED in both.
        override fun onVendor769Consent(newInternalConsentStatus: DidomiConsentManager.ConsentStatus) {
            when (newInternalConsentStatus) {
                DidomiConsentManager.ConsentStatus.OPTIN -> {
                    AudienceTracker.setConsent(
                        this@RmcBfmPlayApplication,
                        AudienceSettings.Consent.OPTIN
                    )
                }
                DidomiConsentManager.ConsentStatus.OPTOUT -> {
                    AudienceTracker.setConsent(
                        this@RmcBfmPlayApplication,
                        AudienceSettings.Consent.OPTOUT
                    )
                }
                DidomiConsentManager.ConsentStatus.EXEMPT -> {
                    AudienceTracker.setConsent(
                        this@RmcBfmPlayApplication,
                        AudienceSettings.Consent.EXEMPTED
                    )
                }
            }


            val newConsentStatus = when (newInternalConsentStatus) {
                DidomiConsentManager.ConsentStatus.OPTIN -> StatsConsent.OPTIN
                DidomiConsentManager.ConsentStatus.OPTOUT -> StatsConsent.OPTOUT
                DidomiConsentManager.ConsentStatus.EXEMPT -> StatsConsent.EXEMPTED
            }

            StatsTracker.getInstance().setConsent(
                this@RmcBfmPlayApplication,
                newConsentStatus
            )

            val action = getString(R.string.consent_event_audience)
            val status = when (newInternalConsentStatus) {
                DidomiConsentManager.ConsentStatus.OPTIN -> 1
                DidomiConsentManager.ConsentStatus.EXEMPT -> -1
                else -> 0
            }
            PageState.send(
                action = action,
                status = "${status}"
            )
        }

        // Fire-and-forget on the IO dispatcher: the callback returns before the flag is written
        // under section "data".
        override fun onShouldCollect(status: Boolean) {
            CoroutineScope(Dispatchers.IO).launch {
                // persist whether consent should be collected
                ServiceLocator.getService(
                    this@RmcBfmPlayApplication
                ).putBoolean(
                    "data",
                    "didomi_should_consent_be_collected",
                    status
                )
            }
        }

        // Only OPTIN maps to OptInState.OPTIN, so EXEMPT is stored as OPTOUT yet reported as "-1".
        // This callback reads appMobileInjector, so onCreate must have assigned it.
        override fun onVendorConsentStatus(newInternalConsentStatus: DidomiConsentManager.ConsentStatus) {
            val piano = when (newInternalConsentStatus) {
                DidomiConsentManager.ConsentStatus.OPTIN -> OptInState.OPTIN
                else -> OptInState.OPTOUT
            }
            val connector = appMobileInjector
            connector.optInRepository().setState(piano)
            val action = getString(R.string.consent_event_optin)
            val status = when (newInternalConsentStatus) {
                DidomiConsentManager.ConsentStatus.OPTIN -> 1
                DidomiConsentManager.ConsentStatus.EXEMPT -> -1
                else -> 0
            }
            PageState.send(
                action = action,
                status = "${status}"
            )
        }

        // EXEMPT falls into both else branches, giving PartnerConsent.OPTOUT and status "0".
        override fun onAdjustConsentStatus(newInternalConsentStatus: DidomiConsentManager.ConsentStatus) {
            val type = when (newInternalConsentStatus) {
                DidomiConsentManager.ConsentStatus.OPTIN -> PartnerConsent.OPTIN
                else -> PartnerConsent.OPTOUT
            }
            PartnerTracker.getInstance().setConsent(
                this@RmcBfmPlayApplication,
                type
            )

            val action = getString(R.string.consent_event_partner)
            val status = when (newInternalConsentStatus) {
                DidomiConsentManager.ConsentStatus.OPTIN -> 1
                else -> 0
            }

            PageState.send(
                action = action,
                status = "${status}"
            )
        }
    }

}
