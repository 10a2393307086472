/*
 * Builds the app's services on first use and hands them out through open accessors a subclass may
 * override; the subclass supplies its configuration through the abstract methods. Callback objects
 * join the repositories together. Most of them read the access token from the "account"
 * preferences and share one OkHttp client. An account change reloads the live channels, an expired
 * token signs out through logout, and a live stream's first frame starts the live session. Lazy
 * properties call the abstract methods only when first used, but the plain callback objects are
 * built while the constructor runs, in the order they are declared.
 */
package app.core

import app.device.ErrorManager
import app.data.MaxDeviceProvider
import app.data.SettingsProvider
import cast.CastManager
import accountdata.AccountDataServiceConfig
import adsconfig.AdsConfig
import analyticsconfig.AnalyticsCallback
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import app.account2.Gen8Profile
import app.auth2.AuthenticationDataServiceConfig
import app.res.R
import app.analytics2.OptInState
import app.channel2.ProfileCredentials
import app.config.UrlConfig
import app.content.api.ContentCallback
import app.content.api.ContentSyncService
import app.content.sync.ContentOptionRepository
import app.content.sync.ContentRepository
import app.display.toChannelModel
import app.content.sync.ContentRepository2
import app.content.sync.GaiaDataService
import app.content.sync.GaiaSyncService
import app.content.sync.StoreRepository
import app.evvera.OnePlusXRepository
import app.evvera.OneplusXConfig
import appinfo.AppInfo
import consent.ConsentManager
import schedule.ScheduledUpdate
import app.content.sync.GaiaGen8DataServiceConfig
import app.BaseApplication
import app.estat.EstatConfig
import app.estat3.EstatTracker
import app.devsettings.StreamRepository
import app.playback2.ExoMediaPlayer
import app.playback3.ContextMediaSourceFactory
import app.playback3.MediaPlayerConfig
import app.playback3.PlaybackReporter
import app.playback3.WidevineDrmFactory
import app.content.api.ContentDataSource
import app.content.api.StoreDataSource
import repository.SubscriptionRepository
import app.content.ContentSource
import search.SearchDataService
import consent.ConsentRepository
import app.devsettings.StreamDataService
import app.devsettings.SettingsSource
import settings2.CastSettings
import evvolix.AdsLoader
import app.data.AppEnvironment
import app.error4.MediaLicenseDataService
import player.media.MediaStream
import drm.license.buildCustomData
import app.error4.TimeRange
import app.playback2.PlayerBase
import player.MediaPlayer2
import android.view.View
import app.config.PlayerConfig
import app.media3.DrmConfig
import cast.IdentityTracker
import com.dalrera.android.services.core.repository.ServicesRepositoryInjector
import android.os.Handler
import android.os.Looper
import app.checkline.RepositoryApi
import app.estat.EstatIdsRepository
import app.estat.api.EstatCallback
import app.estat.api.EstatIdsDataService
import app.faq.FaqDataServiceConfig
import device.DeviceDataCallback
import device.DeviceDataService
import device.asgard.AsgardDeviceDataRepository
import device.asgard.AsgardDeviceDataServiceConfig
import app.faq.FaqRepository
import app.faq.api.FaqCallback
import app.faq.api.FaqService
import app.report.callback.ReportCallback
import app.storage.NetworkInfo
import services.core.setup.Analytics
import app.live.AuthService
import app.live.LiveEpgDataService
import app.live.session.EpgRepository
import app.live.session.LiveChannelRepository
import app.live.session.LiveDataServiceConfig
import app.live.session.LiveSessionManager
import app.player3.UserDataSource
import audience.AudienceDataServiceConfig
import appdata.UserSettings
import content.ContentService
import credentials.CredentialsConfig
import credentials.CredentialsProvider
import device.DeviceInfo
import executors.SettingsBase
import features.FeatureFlags
import network.HttpClientConfigurator
import okhttp3.OkHttpClient
import playback.MediaPlayer
import player.PlayerManager
import profiles.ProfileServiceConfig
import reco.RecoServiceConfig
import recocallback.RecoServiceCallback
import remoteconfig.RemoteConfigServiceConfig
import services.api.SessionManager
import tv.ChannelEntry
import tv.ChannelListSource
import tv.ChannelRepository
import tv.PlayerSettings
import tvdata.ChannelServiceCallback
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Base of the application's services container (app.player3.AppServices): what the application, the
 * services and the view models read from it, over the container's lifecycle.
 */
abstract class AppContainer(
    app: Application,
    executors: SettingsBase
) : ContainerLifecycle(app, executors) {

    /** The errors screens and repositories report; the main activity shows them. */
    val errorProvider = ErrorManager()

    /** The cast session and receivers' availability, as the screens see them. */
    val castManager by lazy { CastManager(appContext) }

    /**
     * Delegates to the lazy cast manager, so the first call also creates it.
     */
    fun refreshCastAvailability() = castManager.refreshAvailability()

    /** Hands out the player, when one may play. */
    interface PlayerProvider {
        fun player(): MediaPlayer?
    }

    /**
     * Subclass configuration; the lazy properties and callback objects of this class call these
     * only when used, never while the container is being constructed.
     */
    abstract fun playerProvider(): PlayerProvider
    abstract fun profileServiceConfig(): ProfileServiceConfig
    abstract fun accountServiceConfig(): AccountDataServiceConfig
    abstract fun playerSettings(): PlayerSettings
    abstract fun featureFlags(): FeatureFlags
    abstract fun channelListSource(): ChannelListSource
    abstract fun faqConfig(): FaqDataServiceConfig
    abstract fun remoteConfigServiceConfig(): RemoteConfigServiceConfig
    abstract fun audienceServiceConfig(): AudienceDataServiceConfig
    abstract fun userDataSource(): UserDataSource
    abstract fun recoServiceCallback(): RecoServiceCallback
    abstract fun recoServiceConfig(): RecoServiceConfig
    abstract fun hasAccount(): Boolean
    abstract fun channelServiceCallback(): ChannelServiceCallback
    abstract suspend fun isLoggedIn(): Boolean
    abstract fun liveServiceConfig(): LiveDataServiceConfig
    abstract suspend fun nextTvId(): String?
    abstract fun credentialsProvider(): CredentialsProvider
    abstract fun credentialsConfig(): CredentialsConfig
    abstract fun deviceInfo(): DeviceInfo
    abstract fun contentService(): ContentService
    abstract fun playerManager(): PlayerManager
    abstract fun analyticsCallback(): AnalyticsCallback
    abstract fun configInterface(): AdsConfig
    abstract suspend fun userId(): String?
    abstract fun serviceKey(): String
    // The player page's sources (viewmodel.FipPlayerViewModel): their repositories (app.content.sync).
    open fun contentDataSource(): ContentDataSource = contentData
    /**
     * Each of these accessors returns one instance per container, built on its first call and
     * shared by every caller after that.
     */
    open fun storeDataSource(): StoreDataSource = storeData
    open fun subscriptionRepository(): SubscriptionRepository = contentOptions
    // The catalogue screens' sources (home, thematics, channel pages, grids, search, my lists).
    open fun contentSource(): ContentSource = contentRepository
    open fun searchDataService(): SearchDataService = searchData
    open fun consentRepository(): ConsentRepository = consentData
    open fun streamDataService(): StreamDataService = streams
    /** The developer-mode settings (server environments, ads, diagnostics): the shipped settings class. */
    open fun getPlayerMode(): SettingsSource = playerMode
    /**
     * Built on the first call to getPlayerMode, with the application as its context.
     */
    private val playerMode by lazy { CastSettings(appContext) }
    /** The players' streams, made from the offers, channels and catalogue streams; PlayReady ones only with its setting on. */
    private val streams by lazy { StreamRepository({ liveChannelRepository() }, getPlaybackSettings().getDecoding()) }
    /** The shared player of the players' screens (their settings read its tracks and qualities). */
    open fun getExoMediaPlayer(): ExoMediaPlayer = sharedPlayer

    /** Makes the ads loader of a player, null when no ads may play. */
    interface AdsLoaderProvider {
        fun createAdsLoader(): AdsLoader?
    }

    /** The ads of the players: none until an ad loader is in the build. */
    open fun adsLoaderProvider(): AdsLoaderProvider? = null

    /** The environment the player's HTTP stacks are made from. */
    private val playerEnvironment by lazy {
        // An anonymous subclass, so that the player's HTTP stacks come from this container: its
        // builder from the shared unauthenticated client, and its timed clients from deviceInfo().
        object : AppEnvironment(appContext) {
            /**
             * OkHttp's newBuilder() keeps the shared client's connection pool and settings and
             * lets the player add its own.
             */
            override fun getClientBuilder() = createHttpClient(false).newBuilder()
            /**
             * For example, a package named com.example.tv sends the user agent "com.example.tv
             * Android".
             */
            override fun getUserAgent() = "${appContext.packageName} Android"
            /**
             * Only the timeout reaches deviceInfo().httpClient; its first argument is fixed to
             * false.
             */
            override fun getOkHttpClient(enableNetworkInterceptor: Boolean, timeoutSeconds: Long) =
                deviceInfo().httpClient(false, timeoutSeconds)
        }
    }

    /** The custom data of a stream's licence request, with the signed-in account's token. */
    private val mediaLicenses = object : MediaLicenseDataService {
        // Assembles the custom data from the device's id, model and OS version, the entitlement,
        // the stored access token (null while signed out) and the stream's type; the other
        // arguments are fixed.
        override fun resolveLicenseUrl(mediaStream: MediaStream, entitlementId: String?) =
            buildCustomData(null, appContext, false, deviceInfo().deviceId(), deviceInfo().deviceModel(),
                deviceInfo().osVersion(), entitlementId, accountStorage().getString("access_token", null),
                mediaStream.streamType, "android", null, false)
        // Stream and session notifications are ignored; this object only supplies the licence
        // data.
        override fun onMediaStream(mediaStream: MediaStream) {}
        override fun onSessionInfo(mediaStream: MediaStream, offlineLicenseKeySetId: ByteArray?,
                                   licenseDurationRange: TimeRange?) {}
    }

    /** Starts the live session of the channel whose stream shows its first frame; ends it when the player stops. */
    private val liveSessionController = object : PlayerBase.PlayerViewHolder {
        // Only bindItem and stop act; binding a player or a view does nothing here.
        override fun bindPlayer(player: MediaPlayer2) {}
        override fun attachView(view: View) {}
        override fun bindItem(mediaStream: MediaStream) {
            // A stream whose content is not an EPG item starts no live session.
            val item = mediaStream.mediaContent as? app.catalog2.EpgItem ?: return
            // Takes the first thematic listed for the item's EPG id and starts no session when
            // there is none; the second argument is true when that channel is not accessible.
            liveChannelRepository().getThematicsByEpg(item.epgId).firstOrNull()?.let { liveSessionManager().onChannelChanged(it, !it.isAccess) }
        }
        override fun stop() = liveSessionManager().stop()
    }

    /** The remote switches of the player (non-secure codecs, ads bitrate, restart, ...). */
    private val playerConfig by lazy { object : PlayerConfig(Int.MAX_VALUE, false) {} }

    /** The licence settings of the shared player, also sent to a cast receiver. */
    private val drmConfig by lazy { WidevineDrmFactory(playerEnvironment, mediaLicenses, settingsProvider, UrlConfig.getBaseUrl(16)) }
    /**
     * The shared player reads the licence factory through this accessor, so the player and a cast
     * receiver always use the same factory.
     */
    open fun castSessionManager(): DrmConfig = drmConfig
    /** The core services' user identities, sent as JSON to a cast receiver. */
    open fun castCacheProvider(): IdentityTracker = identityTracker
    /**
     * Reads the session repository from ServicesRepositoryInjector at first use, not when the
     * container is made.
     */
    private val identityTracker by lazy { IdentityTracker(ServicesRepositoryInjector.getInstance().sessionRepository) }

    /**
     * One player for every player screen, built on first use with a handler on the main looper. It
     * takes the licence factory, the live-session controller above, the player switches and
     * adsLoaderProvider(), which stays null unless a subclass supplies one.
     */
    private val sharedPlayer by lazy {
        ExoMediaPlayer(appContext, Handler(Looper.getMainLooper()),
            MediaPlayerConfig(PlaybackReporter(errorProvider), ContextMediaSourceFactory(playerEnvironment),
                castSessionManager(),
                liveSessionController, null, playerConfig, adsLoaderProvider(), null))
    }
    /**
     * Returns the remoteRepository property through its overridable getter, so overriding that
     * property changes this result too.
     */
    open fun remoteRepository(): RepositoryApi = remoteRepository
    /** The catalogue web services (UrlConfig entry 15) and what they ask the app. */
    private val gaiaConfig by lazy {
        // Both URL arguments receive the same UrlConfig entry; the device's id and model come from
        // deviceInfo().
        GaiaGen8DataServiceConfig("demoplay", "android", UrlConfig.getBaseUrl(15), UrlConfig.getBaseUrl(15),
            "${appContext.packageName} Android", deviceInfo().deviceId(), deviceInfo().deviceModel())
    }
    /**
     * Shared by the search, catalogue, store, screen and sync services, and by the options
     * repository through delegation, so all of them read the same credentials and HTTP client.
     */
    private val contentCallback = object : ContentCallback {
        // An empty string when the network operator code is unknown.
        override fun getOperator() = NetworkInfo.getOperatorCode(appContext) ?: ""
        override fun isNoTracking() = false
        // A missing token or profile becomes an empty string rather than null, so credentials are
        // still built while signed out.
        override suspend fun getCredentials() = ProfileCredentials(
            accountStorage().getString("access_token", null) ?: "", channelServiceCallback().currentProfile()?.id ?: "")
        // Authenticated here means the account repository has a current account; the live services
        // check for a stored token instead.
        override suspend fun isAuthenticated() = remoteRepository.getCurrentAccount() != null
        override fun shouldAbort() = false
        override fun shouldAbortOnEmptyProfile() = false
        override fun getTracker(): ReportCallback = Analytics.tracker()
        // An expired token signs out without clearing stored data, through the overriding logout
        // below, which also signs the account repository out.
        override suspend fun onTokenExpired() = logout(false)
        override fun okHttpClient(authenticated: Boolean) = createHttpClient(authenticated)
    }
    /**
     * searchData, contentData and storeData are separate lazy instances over the same config and
     * callback.
     */
    private val searchData by lazy { GaiaDataService(appContext, gaiaConfig, contentCallback) }
    private val contentData by lazy { ContentRepository2(appContext, gaiaConfig, contentCallback) }
    private val storeData by lazy { StoreRepository(appContext, gaiaConfig, contentCallback) }
    /** The audience platform (UrlConfig entry 17), called only while the viewer consents. */
    private val consentData by lazy {
        // Building this also builds the store repository through storeDataSource() and reads the
        // app's version name for the CDN files.
        OnePlusXRepository(appContext, OneplusXConfig(appContext.packageName, cdnConfigVersion(), false, "v1", UrlConfig.getBaseUrl(17),
            "v1", UrlConfig.getBaseUrl(17)), consentManager, storeDataSource())
    }
    /**
     * The consent hooks of the audience platform: the status comes from the opt-in preferences
     * below, and the user id from the abstract userId().
     */
    private val consentManager = object : ConsentManager {
        override fun getConsentData(): ReportCallback = Analytics.tracker()
        // OPTOUT until a state has been stored, as OptInRepository.state shows.
        override suspend fun consentStatus() = optInRepository().state()
        override suspend fun acceptAll() = ""
        override suspend fun getUserId() = userId()
        // Each call returns a new ScheduledUpdate over the unauthenticated client.
        override fun scheduleUpdate(bypassCache: Boolean, maxBackoffMultiplier: Long) = ScheduledUpdate(createHttpClient(false))
        override suspend fun isAnalyticsEnabled() = featureFlags().isAnalyticsEnabled()
        override suspend fun vendors() = "1"
        override suspend fun purposes() = AppInfo.advertisingId(appContext) ?: "00000000-0000-0000-0000-000000000000"
    }
    /**
     * Uses contentOptionCallback rather than contentCallback, because the options repository also
     * needs the channel lookups defined below.
     */
    private val contentOptions by lazy { ContentOptionRepository(appContext, gaiaConfig, contentOptionCallback, false) }
    /** The options' live channels: those whose replay is a store, or of an EPG id. */
    private val contentOptionCallback = object : repository.ContentCallback, ContentCallback by contentCallback {
        // Keeps the live channels whose replayCatalogId equals the store id and converts each one
        // to a channel model; for example, store "s1" gets only the channels with replayCatalogId
        // "s1".
        override suspend fun getChannels(storeId: String) =
            liveChannelRepository().loadChannels(false).filter { it.replayCatalogId == storeId }.map { it.toChannelModel() }
        // The first live channel whose EPG id matches wins; null when none matches.
        override suspend fun getChannel(channelId: String) =
            liveChannelRepository().loadChannels(false).firstOrNull { it.epgId == channelId }?.toChannelModel()
    }
    private val contentRepository by lazy { ContentRepository(appContext, gaiaConfig, contentCallback) }
    /** The profile's tracking consent on the catalogue web services (recommendations). */
    open val gen8TrackingDataService: ContentSyncService by lazy { GaiaSyncService(gaiaConfig, contentCallback) }
    /** The signed-in account, none while signed out. */
    @Suppress("UNCHECKED_CAST")
    open fun activeAccount(): androidx.lifecycle.LiveData<app.account2.ActiveAccount?> =
        remoteRepository.observeState() as androidx.lifecycle.LiveData<app.account2.ActiveAccount?>

    /**
     * The active profile's favourites and continue watching, kept on the device: loaded each time the app's screen
     * ([owner]) sees a signed-in account (its profile's lists; a refresh within a second of the last is skipped).
     */
    fun followProfileLists(owner: androidx.lifecycle.LifecycleOwner) = activeAccount().observe(owner) { account ->
        if (account != null) kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
            // Both refreshes run one after the other in the same coroutine, and neither result is
            // checked, so a failed favourites refresh does not stop the continue-watching refresh.
            // The scope is new on IO and not tied to [owner], so leaving the screen does not
            // cancel it.
            contentDataSource().refreshFavorites()
            contentDataSource().refreshContinueWatching()
        }
    }

    /**
     * The account repository of the e-mail sign-in (CAS token, then the user's profile and lines), the NEXTTV account and the
     * password rules and change; the screens read it as remoteRepository, the activity and in-app messaging as accountRepository.
     */
    open val remoteRepository: settings2.AccountService by lazy {
        // Built on first use from the authentication data service, the shared error manager and
        // the account callback below.
        settings2.AccountService(authenticationData, errorProvider, accountCallback, appContext)
    }

    private val accountCallback = object : app.account3.AccountDataServiceCallback {
        override fun getOkHttpClient(authenticated: Boolean) = createHttpClient(authenticated)
        /** The channel plan is the account's: it is fetched again. */
        override suspend fun onAccountChanged(wipeData: Boolean) {
            // Resets the live channel list first, wiping it when asked, then syncs, so the
            // channels fetched belong to the new account's plan.
            liveChannelRepository().resetAndRefresh(wipeData)
            liveChannelRepository().syncChannels()
        }
    }

    /** The signed-in account's session (token, data, lines and profiles) the account repository wraps. */
    val authenticationData: authdata.AuthenticationDataService by lazy {
        // One UrlConfig entry serves as all three service URLs.
        val url = UrlConfig.getBaseUrl(10)
        // The account type and backend name are read from the app's string resources.
        authdata.AuthenticationDataService(appContext,
            AuthenticationDataServiceConfig(url, url, url, "${appContext.packageName} Android",
                appContext.getString(R.string.account_type), deviceInfo().deviceId()),
            accountCallback, Analytics.tracker(), appContext.getString(R.string.account_backend_name))
    }

    /**
     * The property and the function below both return remoteRepository, read through its
     * overridable getter.
     */
    open val accountRepository: app.account3.AccountDataRepository get() = remoteRepository

    open fun accountRepository(): app.account3.AccountDataRepository = remoteRepository

    /** Signs the account out of the account repository too. */
    override suspend fun logout(clearData: Boolean) {
        // The base logout runs first, then the account repository signs out; every token-expiry
        // callback above goes through both.
        super.logout(clearData)
        remoteRepository.logout()
    }

    /**
     * The account's consent purposes (recommendations, newsletter) on the privacy service, the privacy session of its
     * NEXTTV line and the stored consent; the activity reads it as privacyRepository, in-app messaging as privacyRepository().
     */
    open val privacyRepository: settings2.PrivacyRepository by lazy { settings2.PrivacyRepository(accountRepository(), settingsProvider) }

    fun privacyRepository(): settings2.PrivacyRepository = privacyRepository

    /**
     * One client, set up by HttpClientConfigurator and built on first use.
     */
    private val httpClient: OkHttpClient by lazy { HttpClientConfigurator.configure(OkHttpClient.Builder()).build() }
    /**
     * Holds the access token under "access_token"; the callbacks read it on every call, so a new
     * token takes effect without rebuilding any service.
     */
    private val prefs: SharedPreferences by lazy { appContext.getSharedPreferences("account", Context.MODE_PRIVATE) }
    private val userSettingsInstance by lazy { UserSettings(appContext.getSharedPreferences("user_settings", Context.MODE_PRIVATE)) }
    /**
     * Guarded by synchronizing on the list itself; both lookups copy their matches out under the
     * lock, so callers never hold the live list.
     */
    private val channels = mutableListOf<ChannelEntry>()
    private val channelRepositoryInstance = object : ChannelRepository {
        // A case-insensitive substring match: the query "news" finds a channel named "World NEWS
        // 24".
        override suspend fun search(query: String) = synchronized(channels) { channels.filter { it.name.contains(query, true) } }
        override suspend fun channelsById(id: String) = synchronized(channels) { channels.filter { it.id == id } }
    }
    private val initializer = AppInitializer()
    private val users = UserRepository()
    private val optIn = OptInRepository()

    /**
     * Both accessors return the single shared client unless a subclass overrides them.
     */
    open fun apiClient(): OkHttpClient = httpClient
    open fun createHttpClient(authenticated: Boolean): OkHttpClient = httpClient
    open fun userSettings(): UserSettings = userSettingsInstance
    open fun accountStorage(): SharedPreferences = prefs
    open fun networkConfig(): Any? = null
    open fun channelRepository(): ChannelRepository = channelRepositoryInstance
    /**
     * Null while no profile is active in the authentication data service.
     */
    open suspend fun profile(): Gen8Profile? = authenticationData.activeProfile()
    /**
     * A new MediaPlayer on each call, unlike the shared player.
     */
    open fun createPlayer(): MediaPlayer = MediaPlayer(appContext)
    open fun playerEnvironment(): PlayerManager.Environment =
        PlayerManager.Environment(playerSettings())

    /** "all" first, then the favourites, then the others by name. */
    open fun formatThematicName(thematicName: String, allThematicName: String, favoriteThematicName: String): String =
        when (thematicName) {
            // The keys compare as strings, so "0" and "1" come before any "2"-prefixed name: with
            // All as the all name and Favourites as the favourites name, All, Favourites, Sport
            // and Cinema give "0", "1", "2Sport" and "2Cinema", which sort as All, Favourites,
            // Cinema, Sport.
            allThematicName -> "0"
            favoriteThematicName -> "1"
            else -> "2$thematicName"
        }

    /** Whether the account's device limit was reached (set on a refused play, cleared by a dissociation). */
    open val maxDeviceProvider = MaxDeviceProvider()

    /** The app's on/off settings (player modes, consents), kept in preferences. */
    open val settingsProvider by lazy { SettingsProvider(appContext) }

    /** The player-mode switches as analytics report them (NavigationHelper): decryption forced to Widevine level 3, PlayReady decoding. */
    open fun getPlaybackSettings() = PlaybackSettings(settingsProvider)

    /**
     * Reads the current value of each setting's LiveData, so a value not yet set counts as false.
     */
    class PlaybackSettings(private val settings: SettingsProvider) {
        fun getDecryption(): Boolean = settings.getSettingLiveData(R.id.setting_level_3_0).value == true
        fun getDecoding(): Boolean = settings.getSettingLiveData(R.id.setting_play_ready_0).value == true
    }

    /** The account's devices, listed and dissociated on Asgard (UrlConfig entry 9) with the signed-in account's token. */
    open val deviceDataService: DeviceDataService by lazy {
        // The device service uses its own UrlConfig entry and the package-based user agent; its
        // callback supplies the stored token and the shared client.
        AsgardDeviceDataRepository(AsgardDeviceDataServiceConfig(UrlConfig.getBaseUrl(9), "${appContext.packageName} Android"),
            object : DeviceDataCallback {
                override val analyticsHelper: ReportCallback = Analytics.tracker()
                // Read on each getToken call, so it follows sign-in and sign-out without
                // rebuilding the service.
                override fun getToken(): String? = accountStorage().getString("access_token", null)
                override fun isAuthenticationExpected() = true
                override fun createOkHttpClient(authenticated: Boolean) = createHttpClient(authenticated)
            })
    }

    /** The help entries, kept a day; read from the help web service (UrlConfig entry 8). */
    open val faqService: FaqService by lazy {
        // The help URL and HTTP client are taken from the callback, the client through the
        // overridable apiClient().
        FaqRepository(appContext, faqConfig(), object : FaqCallback {
            override val analyticsHelper: ReportCallback = Analytics.tracker()
            override fun getFaqUrl() = UrlConfig.getBaseUrl(8)
            override fun createOkHttpClient() = apiClient()
        })
    }
    /** The account side of the live services: the signed-in account's token, the HTTP client, the chip order. */
    open fun liveAuthService(): AuthService = liveAuth
    /** The live channels of the service plan, kept in the live database. */
    open fun liveChannelRepository(): live.ChannelRepository = liveChannels
    /** The live session of the channel being watched. */
    open fun liveSessionManager(): LiveSessionManager = liveSession

    /**
     * The live services' account hooks: the token comes from the account preferences, the operator
     * is always null, and the thematic sort key comes from formatThematicName.
     */
    private val liveAuth = object : AuthService {
        override suspend fun getToken(): String? = accountStorage().getString("access_token", null)
        override suspend fun getAscId(): String? = channelServiceCallback().ascId()
        override suspend fun getOperator(): String? = null
        override fun getOkHttpClient(withBasicAuth: Boolean): OkHttpClient = createHttpClient(withBasicAuth)
        override fun getWsCallTracker(): ReportCallback = object : ReportCallback {}
        override fun isAuthenticated(): Boolean = accountStorage().getString("access_token", null) != null
        override fun shouldAbortOnEmptyToken(): Boolean = false
        override fun getThematicSortKey(thematic: String, allTitle: String, optionalTitle: String): String =
            formatThematicName(thematic, allTitle, optionalTitle)
        // Refreshing the token reloads the channel service callback, while an expired token signs
        // out without clearing data.
        override suspend fun refreshToken() = channelServiceCallback().reload()
        override suspend fun onTokenExpired() = logout(false)
    }
    /** The programmes of the live channels, from the EPG file installed on the device. */
    open fun liveEpgDataService(): LiveEpgDataService = liveEpg

    /**
     * All three live services take liveServiceConfig() and liveAuthService() at first use, so they
     * get a subclass's override of either.
     */
    private val liveEpg by lazy { EpgRepository(appContext, liveServiceConfig(), liveAuthService(), false) }
    private val liveChannels by lazy { LiveChannelRepository(appContext, liveServiceConfig(), liveAuthService()) }
    private val liveSession by lazy { LiveSessionManager(liveServiceConfig(), liveAuthService()) }

    /** Version of the configuration files read on the CDN (UrlConfig entry 0): the app's version name. */
    private fun cdnConfigVersion(): String =
        appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName ?: ""

    /**
     * Every call returns the same lazy tracker, so all the players share one.
     */
    override fun createEstatTracker() = estatTracker
    /**
     * The application must be a BaseApplication; otherwise the cast throws ClassCastException when
     * the tracker is first built.
     */
    private val estatTracker by lazy { EstatTracker(appContext as BaseApplication, estatIdsDataService, false) }

    override fun getDeviceModel(): String = deviceInfo().deviceModel()

    /** The eStat ids of the channels and Store streams (CDN file), kept a day; the eStat tracker reads them. */
    open val estatIdsDataService: EstatIdsDataService by lazy {
        // The ids file is read under UrlConfig entry 0, the CDN base, with the app's version name
        // as its version.
        EstatIdsRepository(appContext, EstatConfig(UrlConfig.getBaseUrl(0), appContext.packageName, cdnConfigVersion()),
            object : EstatCallback {
                // The qualified call is needed because the callback declares its own
                // createHttpClient; an unqualified call would recurse into itself.
                override fun createHttpClient(authenticated: Boolean) = this@AppContainer.createHttpClient(authenticated)
                override fun getResultListener(): ReportCallback = Analytics.tracker()
            })
    }

    /** The FreeWheel site section and video asset ids (CDN file), kept a day; the FreeWheel ad requests read them. */
    open val adManager: freewheelapi.IdsProvider by lazy {
        // Uses the same CDN base and version name as the ids repository above.
        freewheel.FreeWheelIdsProvider(appContext,
            freewheel.FreeWheelIdsConfig(appContext.packageName, cdnConfigVersion(), UrlConfig.getBaseUrl(0), false, "phone"),
            object : freewheelapi.IdsCallback {
                override fun httpClient(authenticated: Boolean) = createHttpClient(authenticated)
                override fun serviceCallTracker(): ReportCallback = Analytics.tracker()
            })
    }

    open fun appInitializer(): AppInitializer = initializer
    open fun userRepository(): UserRepository = users
    open fun optInRepository(): OptInRepository = optIn

    /** Marks the container ready once the application's initialisation has run. */
    class AppInitializer {
        /**
         * Volatile, so a thread reading initialized sees a write made by initialize() on another
         * thread.
         */
        @Volatile
        var initialized = false
            private set

        /**
         * Only sets the flag, and nothing shown ever sets it back to false.
         */
        suspend fun initialize() {
            initialized = true
        }
    }

    /** The user as the services see it, through the session manager it is attached to. */
    class UserRepository {
        /**
         * Null until attach is called; a later attach replaces the earlier manager.
         */
        var sessionManager: SessionManager? = null
            private set

        fun attach(sessionManager: SessionManager) {
            this.sessionManager = sessionManager
        }
    }

    /** The opt-in state the consent sets, kept in preferences. */
    inner class OptInRepository {
        /**
         * An inner class so it can reach the container's appContext; the preferences file is
         * opened on its first read or write.
         */
        private val store by lazy { appContext.getSharedPreferences("opt_in", Context.MODE_PRIVATE) }

        /**
         * A missing state reads as OPTOUT; a stored name that matches no OptInState constant makes
         * valueOf throw IllegalArgumentException.
         */
        fun state(): OptInState = OptInState.valueOf(store.getString("state", null) ?: OptInState.OPTOUT.name)

        fun setState(state: OptInState) {
            // apply() writes to disk asynchronously, but state() reads the same SharedPreferences
            // instance, which already holds the new value.
            store.edit().putString("state", state.name).apply()
        }
    }
}
