/*
 * Builds and hands out the app's service graph on top of AppContainer. It supplies configuration
 * objects for the account, audience, live, profile, reco, remote-config and FAQ services. It also
 * supplies the callback objects those services call back into for HTTP clients, the service
 * dispatcher, login state and profile data. Most members are lazy, so each is built on its first
 * accessor call and then reused; callback objects are created with the container but only touch
 * account data, flags or device info when one of their methods runs. Account state read through
 * accountData() feeds tracking tags, analytics tokens, reco and channel callbacks, credentials and
 * privacy lookups. initialize, logout and refresh each run the base-class step first and then the
 * account repository step.
 */
package app.player3

import app.account2.AccountData
import app.account2.AccountDataKey
import app.account2.AccountLine
import app.account2.AccountLineType
import account.Credentials
import account.accountValue
import accountdata.AccountDataService
import accountdata.AccountDataServiceConfig
import accountkeys.AccountKeys
import accountrepo.HttpClientFactory
import admanager.AdManager
import ads.AdEnvironment
import ads.AdProvider
import ads.AdSdk
import adsconfig.AdsConfig
import app.analytics2.OptInState
import analyticsconfig.AnalyticsCallback
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import appdata.AccountSession
import appdata.AppAccountDataRepository
import appdata.AppPlayerSettings
import appinfo.AppInfo
import audience.AudienceDataServiceConfig
import audiencekeys.AudienceKeys
import cache.CacheManager
import com.dalrera.android.services.privacy.model.PrivacySession
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import common.CommonKeys
import common.StringIds
import app.utils.DidomiConsentManager
import content.ContentService
import app.core.AppContainer
import credentials.ConfigVersion
import credentials.CredentialsConfig
import credentials.CredentialsProvider
import credentials.EncodedCredentials
import crypto.StringEncryptor
import device.DeviceInfo
import executors.SettingsBase
import app.faq.FaqDataServiceConfig
import app.faq2.FaqEntry
import features.FeatureFlags
import identity.UserIdentity
import io.didomi.sdk.exceptions.DidomiNotReadyException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.live.session.LiveDataServiceConfig
import livekeys.LiveKeys
import okhttp3.OkHttpClient
import mappers.ChannelMapper
import media.ProgramItem
import media.TimedItem
import mediaplayer.MediaPlayerError
import player.media.MediaStream
import monitoring.MonitoringService
import network.HttpClientConfigurator
import platform.PlatformDeviceInfo
import playback.MediaPlayer
import player.PlayerManager
import playertracking.TrackedPlayerManager
import playertracking.TrackingDelegate
import playertracking.TrackingSettings
import privacy.PrivacyServiceCallback
import app.privacy2.PrivacyServiceLocator
import profilekeys.ProfileKeys
import profiles.ProfileServiceConfig
import reco.RecoServiceConfig
import recocallback.RecoServiceCallback
import recokeys.RecoKeys
import remoteconfig.RemoteConfigServiceConfig
import app.report.callback.ConfigRepository
import app.config.UrlConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.resid.ResourceUtil
import serviceapi.ConsentService
import serviceapi.ServiceDispatcher
import serviceimpl.ConsentServiceFactory
import serviceimpl.ServiceDispatcherFactory
import serviceimpl.ServiceMonitorFactory
import serviceimpl.SessionStoreFactory
import session.SessionManager
import sessionapi.SessionStore
import tracking.AppKeys
import tracking.TrackingTemplates
import tv.ChannelListProvider
import tv.ChannelListSource
import tv.PlayerSettings
import tvdata.ChannelServiceCallback
import app.player3.UserDataSource

/**
 * The container is handed to the ads manager as its own reference, and it overrides the
 * AppContainer accessors so that shared services read their settings from here.
 */
@Suppress("MagicNumber")
class AppServices(private val application: RmcBfmPlayApplication, appExecutors: SettingsBase) :
    AppContainer(application, appExecutors) {

    /**
     * Device data comes from the platform implementation; the id, model, OS version and HTTP
     * clients used by the configurations below are all read through this one instance.
     */
    private val deviceInfoInstance: DeviceInfo by lazy { PlatformDeviceInfo(application) }

    private val featureFlagsInstance: FeatureFlags by lazy { FeatureFlags() }

    /**
     * Picks the player manager once, on first use, from the tracking feature flag; changing the
     * flag later has no effect on an already built manager.
     */
    private val playerManagerInstance: PlayerManager by lazy {
        // With tracking on, the tracked variant also receives the tracking settings and delegate
        // defined below; both variants get a Handler bound to the main looper and the same player
        // environment.
        if (featureFlags().isPlayerTrackingEnabled()) {
            TrackedPlayerManager(
                application,
                Handler(Looper.getMainLooper()),
                playerEnvironment(),
                trackingSettings(),
                trackingDelegate()
            )
        } else {
            PlayerManager(application, Handler(Looper.getMainLooper()), playerEnvironment())
        }
    }

    /**
     * Tracking settings subclass that supplies the site name and uses the device installation id
     * as the user identifier.
     */
    private val trackingSettingsInstance: TrackingSettings by lazy {
        val key = AppKeys.decode(3)
        val settings = object : TrackingSettings(key, false) {
            override fun siteName() = "demoplay"

            override fun userIdentifier() = deviceInfo().installationId()
        }
        // Tracking is switched off explicitly after construction, in addition to the false passed
        // to the constructor.
        settings.setEnabled(false)
        settings
    }

    /**
     * The account session combines the account repository with the user settings, so both must be
     * buildable when accountSession() is first called.
     */
    private val accountSessionInstance: AccountSession by lazy { AccountSession(accountData(), userSettings()) }

    /**
     * Delegate the tracked player manager queries for per-stream metadata and error reporting; it
     * is only built when the tracking flag selects that manager.
     */
    private val trackingDelegateInstance: TrackingDelegate by lazy {
        object : TrackingDelegate {
            override fun visitorId(): String? = null

            /**
             * Exceptions go to Crashlytics as non-fatal records.
             */
            override fun reportException(exception: Exception) {
                FirebaseCrashlytics.getInstance().recordException(exception)
            }

            /**
             * An error is reported unless its code is on the feature flags' ignore list.
             */
            override fun shouldReportError(mediaPlayerError: MediaPlayerError): Boolean {
                return !featureFlags().isIgnoredPlayerError(mediaPlayerError.code)
            }

            /**
             * When there is no current account the value provider yields null; if formatting then
             * gives null, the tag falls back to an empty string.
             */
            override fun userTag(): String {
                val resources: Resources = application.resources
                // The template is filled with the account's ASC id
                val tag = TrackingTemplates.format(
                    resources,
                    template = application.getString(StringIds.trackingTemplate),
                    valueProvider = {
                        val account: AccountData? = accountData().currentAccount()
                        if (account != null) accountValue(account, AccountDataKey.AscId) else null
                    }
                ) as String?
                return tag ?: ""
            }

            override fun channelName(mediaStream: MediaStream): String? = null

            /**
             * Only program items carry a title here; other content types give null.
             */
            override fun programTitle(mediaStream: MediaStream): String? {
                return (mediaStream.mediaContent as? ProgramItem)?.title
            }

            /**
             * Converts milliseconds to seconds, for example 90500 ms becomes 90.5; content that is
             * not a TimedItem reports -1.0.
             */
            override fun durationSeconds(mediaStream: MediaStream): Double {
                val timedItem = mediaStream.mediaContent as? TimedItem
                return if (timedItem != null) timedItem.durationMs / 1000.0 else -1.0
            }

            override fun title(mediaStream: MediaStream): String? = mediaStream.mediaContent?.title

            override fun contentId(mediaStream: MediaStream): String? = mediaStream.mediaContent?.id
        }
    }

    /**
     * Decoded once and cached, unlike commonKey(), which decodes again on every call.
     */
    private val serviceKeyValue: String by lazy { AppKeys.decode(0) }

    /**
     * Built from device info, the API client, user settings and the service key; serviceKey() must
     * therefore be available before the first contentService() call.
     */
    private val contentServiceInstance: ContentService by lazy {
        ContentService(deviceInfo(), apiClient(), userSettings(), serviceKey())
    }

    /**
     * The repository is passed as a lambda, so channelRepository() is resolved when the provider
     * calls it, not when this source is built.
     */
    private val channelListSourceInstance: ChannelListSource by lazy {
        ChannelListProvider({ channelRepository() }, true)
    }

    /**
     * Account service settings: device id, platform literals and decoded keys, with auto refresh
     * and caching on, no proxy, and a single offer label read from resources.
     */
    private val accountServiceConfigInstance: AccountDataServiceConfig by lazy {
        AccountDataServiceConfig(
            deviceInfo().deviceId(),
            "demoplay",
            "android",
            AccountKeys.decode(7),
            AccountKeys.decode(2),
            AccountKeys.decode(13),
            autoRefresh = true,
            cacheEnabled = true,
            proxy = null,
            offerLabels = listOf(application.getString(StringIds.accountOfferLabel))
        )
    }

    /**
     * The repository wraps the account service, built from the account config and the network
     * config, together with account storage and the HTTP client factory below.
     */
    private val accountDataRepository: AppAccountDataRepository by lazy {
        // The requested flag is ignored: account calls always use the plain client
        val httpClientFactory = object : HttpClientFactory() {
            override fun create(authenticated: Boolean): OkHttpClient = deviceInfo().httpClient(false)
        }
        val service = AccountDataService(application, accountServiceConfig(), networkConfig())
        AppAccountDataRepository(service, accountStorage(), httpClientFactory, application)
    }

    /**
     * Audience settings are fixed to non-staging, non-debug, and carry the device id, model and OS
     * version.
     */
    private val audienceConfig: AudienceDataServiceConfig by lazy {
        AudienceDataServiceConfig(
            "demoplay",
            "android",
            AudienceKeys.decode(4),
            AudienceKeys.decode(7),
            deviceInfo().deviceId(),
            deviceInfo().deviceModel(),
            deviceInfo().osVersion(),
            isStaging = false,
            isDebug = false
        )
    }

    /**
     * Plain property rather than lazy, so this object exists from construction; its methods reach
     * repositories only when called.
     */
    private val userDataSourceImpl: UserDataSource = object : UserDataSource {
        override fun serviceDispatcher(): ServiceDispatcher = ServiceDispatcherFactory.getInstance()

        override fun httpClient(authenticated: Boolean): OkHttpClient = createHttpClient(authenticated)

        override suspend fun isLoggedIn(): Boolean = this@AppServices.isLoggedIn()

        // Each repository match is converted through ChannelMapper; an empty search gives an empty
        // list.
        override suspend fun searchChannels(query: String) =
            channelRepository().search(query).map { ChannelMapper.toChannel(it) }

        override suspend fun currentProfile() = profile()

        override suspend fun reload() {
            accountData().reload()
        }

        // Only the first channel with this id is mapped; no match gives null.
        override suspend fun channel(id: String) =
            channelRepository().channelsById(id).firstOrNull()?.let { ChannelMapper.toChannel(it) }

        // The guest check is run on the IO dispatcher; a guest user counts as not authenticated.
        override suspend fun isAuthenticated() = withContext(Dispatchers.IO) {
            !userSettings().isGuest()
        }

        // A missing user id or profile name becomes an empty string, so UserIdentity is always
        // built.
        override suspend fun userIdentity(): UserIdentity {
            val userId: String = accountData().userId() ?: ""
            val profileName: String = accountData().userProfile()?.name ?: ""
            return UserIdentity(userId, profileName)
        }
    }

    /**
     * Live service settings carry decoded keys plus the device id and model, with no revision id.
     */
    private val liveConfig: LiveDataServiceConfig by lazy {
        LiveDataServiceConfig(
            "demoplay",
            "android",
            LiveKeys.decode(9),
            LiveKeys.decode(5),
            LiveKeys.decode(20),
            deviceInfo().deviceId(),
            false,
            failureDurationValidity = 7200000L,
            revisionId = null,
            deviceName = deviceInfo().deviceModel(),
            deviceId = deviceInfo().deviceId()
        )
    }

    /**
     * Channel services ask this callback for the dispatcher, HTTP clients, login and profile
     * state, and whether favorites are enabled.
     */
    private val channelServiceCallbackImpl: ChannelServiceCallback = object : ChannelServiceCallback {
        override fun serviceDispatcher(): ServiceDispatcher = ServiceDispatcherFactory.getInstance()

        override fun httpClient(authenticated: Boolean): OkHttpClient = createHttpClient(authenticated)

        override suspend fun isLoggedIn(): Boolean = this@AppServices.isLoggedIn()

        override suspend fun userId() = accountData().userId()

        override suspend fun currentProfile() = profile()

        override suspend fun reload() {
            accountData().reload()
        }

        override fun isFavoritesEnabled(): Boolean = featureFlags().isFavoritesEnabled()

        // Null when there is no current account; otherwise the account's AscId value.
        override suspend fun ascId() =
            accountData().currentAccount()?.let { accountValue(it, AccountDataKey.AscId) }

        // Delegates to formatThematicName with the three names unchanged.
        override fun thematicName(
            thematicName: String,
            allThematicName: String,
            favoriteThematicName: String
        ): String = formatThematicName(thematicName, allThematicName, favoriteThematicName)
    }

    private val profileConfig: ProfileServiceConfig by lazy {
        ProfileServiceConfig(ProfileKeys.decode(3), deviceInfo().deviceId())
    }

    /**
     * The device class literal is chosen by ResourceUtil.isTablet: a tablet sends "tablet",
     * anything else "smartphone".
     */
    private val remoteConfigSettings: RemoteConfigServiceConfig by lazy {
        RemoteConfigServiceConfig(
            application.appVersion(),
            "v1",
            AppKeys.decode(2),
            false,
            if (ResourceUtil.isTablet(application)) "tablet" else "smartphone"
        )
    }

    /**
     * Ads configuration reported to the ad layer; readiness follows hasAccount(), which this
     * container overrides to return false.
     */
    private val adsConfig: AdsConfig = object : AdsConfig {
        override fun isReady(): Boolean = hasAccount()

        // reset and restart are forwarded to the shared AdManager instance.
        override fun reset() {
            AdManager.getInstance().reset()
        }

        override fun isTestMode(): Boolean = false

        override fun restart() {
            AdManager.getInstance().restart()
        }

        override fun getAdProvider(): AdProvider = AdProvider.FREEWHEEL

        // The title, subtitle and description slots carry the advertising id, the version code and
        // the version name respectively.
        override fun title() = AppInfo.advertisingId(application)

        override fun subtitle(): String = AppInfo.versionCode(application).toString()

        override fun description() = AppInfo.versionName(application)

        // Because environment() returns PROD, which is neither DEMO nor FUT, this resolves to
        // "FREEWHEEL_PROFILE_LIVE".
        override fun url(): String {
            return when (environment()) {
                AdEnvironment.DEMO -> "FREEWHEEL_PROFILE_DEMO"
                AdEnvironment.FUT -> "FREEWHEEL_PROFILE_TEST"
                else -> "FREEWHEEL_PROFILE_LIVE"
            }
        }

        override fun isLive(): Boolean = true

        override fun environment(): AdEnvironment = AdEnvironment.PROD

        override fun getAdSdk(): AdSdk = AdSdk.FREEWHEEL

        override fun isFullscreen(): Boolean = false

        // Completed is true whenever ads are not disabled by the feature flags.
        override fun isCompleted(): Boolean = !featureFlags().isAdsDisabled()
    }

    // What the ad manager asks the player side: the answers of the ads config above, FreeWheel's
    // server and player, and ads off while the feature flag disables them.
    private val playerControls: ads2.PlayerControls = object : ads2.PlayerControls {
        // Readiness is whatever the ads config reports.
        override fun isReady(): Boolean = adsConfig.isReady()
        // Toggling fullscreen is mapped to restarting the ad manager through the ads config.
        override fun toggleFullscreen() = adsConfig.restart()
        override fun getAdServerType(): adsconfig.AdServerType = adsconfig.AdServerType.FREEWHEEL
        // isEnded and hasAds are exact opposites, both read from the ads-disabled flag at call
        // time.
        override fun isEnded(): Boolean = featureFlags().isAdsDisabled()
        override fun getUrl(): String = adsConfig.url()
        override fun getTitle(): String? = adsConfig.title()
        override fun getSubtitle(): String = adsConfig.subtitle()
        override fun getDescription(): String? = adsConfig.description()
        override fun isLive(): Boolean = adsConfig.isLive()
        override fun isFullscreen(): Boolean = adsConfig.isFullscreen()
        override fun hasAds(): Boolean = !featureFlags().isAdsDisabled()
        // Uses the same advertising id that the ads config returns as its title.
        override fun getVisitorId(): String? = AppInfo.advertisingId(application)
        // GDPR applies is always "1", and no consent string is supplied.
        override fun getGdpr(): String = "1"
        override fun getGdprConsent(): String? = null
        override fun isRandomEnabled(): Boolean = true
        // No item is ever loaded; callers always receive null.
        override suspend fun loadItem(): String? = null
        override fun getEnvironment(): AdEnvironment = adsConfig.environment()
        override fun getAdPlayerType(): adsconfig.AdPlayerType = adsconfig.AdPlayerType.FREEWHEEL
        override fun reset() = adsConfig.reset()
    }

    /**
     * Lazy, so the ads manager is created on the first adsManager() call, after the container is
     * fully constructed.
     */
    private val adsManagerInstance by lazy { ads2.AdsManager(application, this, playerControls) }

    /** The one ad manager of the app; players start and stop their ads through it. */
    fun adsManager(): ads2.AdsManager = adsManagerInstance

    /**
     * Analytics asks this callback for consent, identifiers, tokens, the enabled switch and
     * version data at the time of each call.
     */
    private val analyticsCallbackImpl: AnalyticsCallback = object : AnalyticsCallback {
        override fun serviceDispatcher(): ServiceDispatcher = ServiceDispatcherFactory.getInstance()

        // The annotation declares the not-ready exception so it can propagate from the consent
        // lookup to callers.
        @Throws(DidomiNotReadyException::class)
        override suspend fun optInState(): OptInState {
            // Only an explicit OPTIN status maps to opt-in; every other status is treated as
            // opt-out.
            return when (DidomiConsentManager.getVendorConsentStatus()) {
                DidomiConsentManager.ConsentStatus.OPTIN -> OptInState.OPTIN
                else -> OptInState.OPTOUT
            }
        }

        // A missing advertising id is sent as an empty string.
        override suspend fun advertisingId(): String = AppInfo.advertisingId(application) ?: ""

        override suspend fun accessToken() = accountData().accessToken()

        // The authenticated flag is not passed on; the client is built with false and the given
        // timeout.
        override fun httpClient(authenticated: Boolean, timeout: Long): OkHttpClient = deviceInfo().httpClient(false, timeout)

        override suspend fun isAnalyticsEnabled(): Boolean = featureFlags().isAnalyticsEnabled()

        override suspend fun versionCode(): String = AppInfo.versionCode(application).toString()

        override suspend fun versionName() = AppInfo.versionName(application)
    }

    /**
     * Builds the help screen layout in order: three section headers, each followed by its static
     * entries, four entries in all.
     */
    private val faqServiceConfig: FaqDataServiceConfig by lazy {
        val entries = ArrayList<FaqEntry>()
        entries.add(FaqEntry.HeaderEntry(application.getString(StringIds.helpSectionGuide)))
        entries.add(FaqEntry.StaticEntry(application.getString(StringIds.helpEpg), "help_key_epg"))
        entries.add(FaqEntry.HeaderEntry(application.getString(StringIds.helpSectionCast)))
        entries.add(FaqEntry.StaticEntry(application.getString(StringIds.helpCast), "help_key_cast"))
        entries.add(FaqEntry.HeaderEntry(application.getString(StringIds.helpSectionFeedback)))
        entries.add(FaqEntry.StaticEntry(application.getString(StringIds.helpReportIdea), "help_key_report_idea"))
        entries.add(FaqEntry.StaticEntry(application.getString(StringIds.helpReportBug), "help_key_report_bug"))
        // The key list names the same four entry keys used by the static entries above, in the
        // same order.
        FaqDataServiceConfig(
            application.appVersion(),
            "v3",
            FaqDataServiceConfig.Platform.MOBILE,
            listOf("help_key_epg", "help_key_cast", "help_key_report_idea", "help_key_report_bug"),
            entries
        )
    }

    /**
     * Privacy service callback; it resolves the user id only for the active session.
     */
    private val privacyCallbackInstance: PrivacyServiceCallback by lazy {
        object : PrivacyServiceCallback {
            override fun serviceDispatcher(): ServiceDispatcher = ServiceDispatcherFactory.getInstance()

            /**
             * Each call builds a new OkHttpClient from a fresh builder passed through the
             * configurator.
             */
            override fun httpClient(): OkHttpClient = HttpClientConfigurator.configure(OkHttpClient.Builder()).build()

            override fun consentService(): ConsentService = ConsentServiceFactory.getInstance()

            /**
             * For example, a session with identifiant "A" gets a token while the current session
             * is also "A", and null when the current session differs or there is none.
             */
            override suspend fun userId(session: PrivacySession): String? {
                val identifier = session.identifiant
                val current = currentPrivacySession()
                // Only answer for the session that is still the active one
                if (identifier != current?.identifiant) {
                    return null
                }
                // The signed-in account's CAS token, which the privacy service takes
                return accountRepository().fetchActiveAccountToken()
            }

            override fun sessionStore(): SessionStore = SessionStoreFactory.getInstance()
        }
    }

    /**
     * Reco settings turn on recommendations and continue-watching, and pass the device model,
     * manufacturer and name.
     */
    private val recoConfig: RecoServiceConfig by lazy {
        RecoServiceConfig(
            "demoplay",
            RecoKeys.decode(2),
            deviceInfo().deviceId(),
            false,
            showRecommendations = true,
            showContinueWatching = true,
            deviceModel = deviceInfo().deviceModel(),
            deviceManufacturer = deviceInfo().deviceManufacturer(),
            deviceName = deviceInfo().deviceName(),
            isDebug = false
        )
    }

    /**
     * The offer, line, contract and segment answers are always null; only the AscId, the profile
     * and the profile name come from account data.
     */
    private val recoCallback: RecoServiceCallback by lazy {
        object : RecoServiceCallback() {
            override suspend fun ascId() =
                accountData().currentAccount()?.let { accountValue(it, AccountDataKey.AscId) }

            override suspend fun offerId(): String? = null

            override suspend fun lineId(): String? = null

            override suspend fun currentProfile() = profile()

            override suspend fun contractId(): String? = null

            override suspend fun segment(): String? = null

            override suspend fun profileName() = accountData().userProfile()?.name
        }
    }

    /**
     * Provides a player only when the settings are enabled, supported and set to the EXOPLAYER
     * engine; any other combination yields null.
     */
    private val playerProviderImpl: AppContainer.PlayerProvider = object : AppContainer.PlayerProvider {
        override fun player(): MediaPlayer? {
            return if (playerSettings().isEnabled() && playerSettings().isSupported() &&
                playerSettings().engine() == PlayerSettings.Engine.EXOPLAYER
            ) createPlayer() else null
        }
    }

    /**
     * Supplies encoded credentials from account data, or null when there are none.
     */
    private val credentialsProviderInstance: CredentialsProvider by lazy {
        object : CredentialsProvider {
            override fun serviceDispatcher(): ServiceDispatcher = ServiceDispatcherFactory.getInstance()

            override suspend fun credentials(): EncodedCredentials? {
                val credentials: Credentials? = accountData().credentials()
                var result: EncodedCredentials? = null
                // Both the login and the password must be non-empty; otherwise the result stays
                // null.
                if (credentials != null && credentials.login.length > 0 && credentials.password.length > 0) {
                    val login = credentials.login
                    // The login is encrypted with the password as key
                    val cipher = StringEncryptor.builder().key(credentials.password).build()
                    val encoded = cipher.encode(cipher.encrypt(credentials.login))
                    // The plain login travels with its encrypted, encoded form; the third field is
                    // left null.
                    result = EncodedCredentials(login, encoded, null)
                }
                return result
            }
        }
    }

    /**
     * Credentials config is fixed to version V2 on the android platform.
     */
    private val credentialsConfigInstance: CredentialsConfig by lazy {
        CredentialsConfig(ConfigVersion.V2, platform = "android")
    }

    /**
     * Wraps the shared service monitor instance.
     */
    private val monitoringServiceInstance: MonitoringService by lazy {
        MonitoringService(ServiceMonitorFactory.getInstance())
    }

    private val playerSettingsInstance: PlayerSettings by lazy { AppPlayerSettings(application) }

    private fun trackingDelegate(): TrackingDelegate = trackingDelegateInstance

    private fun trackingSettings(): TrackingSettings = trackingSettingsInstance

    // Returns the NextTV line's privacy session when the privacy service accepts it
    private suspend fun currentPrivacySession(): PrivacySession? {
        // The account lines are fetched from the repository on every call; nothing here is cached.
        val accountLines: List<AccountLine> = accountRepository().getAccounts()
        // The first NEXTTV line is used; no such line, or one without a nexttvId, yields null.
        val line = accountLines.firstOrNull { it.type == AccountLineType.NEXTTV }
        val id = line?.nexttvId ?: return null
        val session = PrivacySession(id)
        // A session is returned only if the privacy service reports the user as enabled for it.
        return if (PrivacyServiceLocator.privacyService().isUserEnabled(session)) session else null
    }

    override fun playerProvider(): AppContainer.PlayerProvider = playerProviderImpl

    override fun profileServiceConfig(): ProfileServiceConfig = profileConfig

    override fun accountServiceConfig(): AccountDataServiceConfig = accountServiceConfigInstance

    fun accountData(): AppAccountDataRepository = accountDataRepository

    fun monitoringService(): MonitoringService = monitoringServiceInstance

    /**
     * Decodes the key again on every call.
     */
    fun commonKey(): String = CommonKeys.decode(13)

    override fun playerSettings(): PlayerSettings = playerSettingsInstance

    fun accountSession(): AccountSession = accountSessionInstance

    fun privacyCallback(): PrivacyServiceCallback = privacyCallbackInstance

    override fun featureFlags(): FeatureFlags = featureFlagsInstance

    override fun channelListSource(): ChannelListSource = channelListSourceInstance

    override fun faqConfig(): FaqDataServiceConfig = faqServiceConfig

    override fun remoteConfigServiceConfig(): RemoteConfigServiceConfig = remoteConfigSettings

    /** The remote configuration (feature switches) the main screen refreshes at each start. */
    val configurationRepository: ConfigRepository by lazy {
        ConfigRepository(application, remoteConfigSettings, apiClient(), UrlConfig.getBaseUrl(11))
    }

    /** Firebase Remote Config (its values are read by privacy), fetched at each start of the main screen. */
    val remoteConfig: FirebaseRemoteConfig by lazy { FirebaseRemoteConfig.getInstance() }

    override fun audienceServiceConfig(): AudienceDataServiceConfig = audienceConfig

    override fun userDataSource(): UserDataSource = userDataSourceImpl

    override fun recoServiceCallback(): RecoServiceCallback = recoCallback

    override fun recoServiceConfig(): RecoServiceConfig = recoConfig

    /**
     * Always false, which also makes the ads config and player controls report not ready.
     */
    override fun hasAccount(): Boolean = false

    override suspend fun initialize() {
        // The base initialization runs first, then the account repository initializes, and only
        // after that is the session manager told the account is ready.
        super.initialize()
        accountData().initialize()
        SessionManager.getInstance().onAccountReady(application)
    }

    override fun channelServiceCallback(): ChannelServiceCallback = channelServiceCallbackImpl

    /**
     * Logged in means the access token is neither null nor blank; for example, an empty string or
     * spaces give false.
     */
    override suspend fun isLoggedIn(): Boolean {
        val token: String? = accountData().accessToken()
        return !token.isNullOrBlank()
    }

    override fun liveServiceConfig(): LiveDataServiceConfig = liveConfig

    /**
     * Logout order: base logout, then account logout with the caller's clearData flag, then the
     * media cache is cleared and the privacy session is dropped.
     */
    override suspend fun logout(clearData: Boolean) {
        super.logout(clearData)
        accountData().logout(clearData, true)
        CacheManager.getInstance().mediaCache().clear()
        PrivacyServiceLocator.privacyService().clearSession()
    }

    /**
     * Null when there is no current account; otherwise the account's NextTvId value.
     */
    override suspend fun nextTvId() =
        accountData().currentAccount()?.let { accountValue(it, AccountDataKey.NextTvId) }

    override fun credentialsProvider(): CredentialsProvider = credentialsProviderInstance

    override fun credentialsConfig(): CredentialsConfig = credentialsConfigInstance

    /**
     * The base refresh runs before the account repository refresh, which is called with true.
     */
    override suspend fun refresh() {
        super.refresh()
        accountData().refresh(true)
    }

    override fun deviceInfo(): DeviceInfo = deviceInfoInstance

    override fun contentService(): ContentService = contentServiceInstance

    override fun playerManager(): PlayerManager = playerManagerInstance

    override fun analyticsCallback(): AnalyticsCallback = analyticsCallbackImpl

    override fun configInterface(): AdsConfig = adsConfig

    /**
     * Forwards to the account repository and may return null.
     */
    override suspend fun userId() = accountData().userId()

    override fun serviceKey(): String = serviceKeyValue

    companion object {
        private val logger: org.slf4j.Logger = org.slf4j.LoggerFactory.getLogger(AppContainer::class.java)
    }

    /** The TV-code service: it hands the signed-in account's credentials to the TV showing a code. */
    val history: app.magicnumber.MagicNumberDataService by lazy {
        app.magicnumber.MagicNumberDataService(
            app.magicnumber2.MagicNumberDataServiceConfig(source = application.packageName),
            object : app.magicnumber2.Store {
                // The settings are an empty ReportCallback implementation, and no FirebaseApp is
                // provided.
                override fun getSettings() = object : app.report.callback.ReportCallback {}

                override fun getProvider(): com.google.firebase.FirebaseApp? = null

                // The signed-in account's login and the password its account store keeps.
                override suspend fun fetch(): Any? {
                    // The account type comes from a string resource, and the same value is passed
                    // to the provider.
                    val type = application.getString(app.res.R.string.account_backend_name)
                    // No login gives null; otherwise the password is read from the account manager
                    // store for that login.
                    return accountRepository.getLogin()?.let { login ->
                        val store = account.AccountRegistry.current.getAccountSet(type).accountManagerWrapper
                        app.magicnumber2.MagicNumberProvider(login, store.getPassword(store.getAccount(login)), type)
                    }
                }
            })
    }

    /** The Google Cast receiver application id, from the app's resources (cast_receiver_application_id). */
    fun getCastReceiverApplicationId(): String = application.getString(app.res.R.string.cast_receiver_application_id)
}
