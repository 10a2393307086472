/*
 * Reports the app's screen views and button clicks to Piano Analytics as page.display,
 * click.action and click.navigation events, with French slug labels and chapters. loadAndConfigure
 * must run first: it records the provider and TV flag, seeds the signed-in state, widens what the
 * exempt privacy mode may send, reads the stored visitor mode and initializes the SDK. Only after
 * that does enabled turn true, and before then every send method silently drops its event. Public
 * track methods either fill in fixed labels or derive them from ContentDetails, then pass them to
 * sendPageDisplay or sendEvent. Every page view also carries the shared referrer, connected flag
 * and platform name.
 */
package app.player2

import app.display.buildShareUrl
import android.content.Context
import android.os.Build
import android.text.TextUtils
import app.BaseApplication
import app.catalog.ContentDetails
import app.catalog2.PlayerScreen
import app.media4.MediaKind
import app.media4.MediaKindParser
import app.operator.TvOperator
import app.core.AppContainer
import app.service2.ServiceLocator
import hw.UrlUtils
import io.piano.android.analytics.Configuration
import io.piano.android.analytics.PianoAnalytics
import io.piano.android.analytics.model.Event
import io.piano.android.analytics.model.PrivacyMode
import io.piano.android.analytics.model.Property
import io.piano.android.analytics.model.PropertyName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Holds mutable tracking state that every event reads, so callers should share the one instance
 * from getInstance rather than construct their own.
 */
class PianoTracker {

    private var enabled = false // set once the Piano SDK has been initialized
    /**
     * Sent on every page view as the user category, "Connecté" or "Non connecté"; seeded in
     * loadAndConfigure and overwritten by setConnected.
     */
    private var connected = false
    /**
     * Read by getPlatformName and sendPageDisplay on every page view, and captured once by the
     * lazy media tracker.
     */
    private var isAndroidTv = false
    /**
     * The tracker is built on first access to analytics with whatever isAndroidTv and platform
     * name hold at that moment, so touching analytics before loadAndConfigure fixes it to the
     * phone defaults for the rest of the process.
     */
    private val analyticsLazy = lazy { PianoMediaTracker(isAndroidTv, getPlatformName()) }
    val analytics: PianoMediaTracker get() = analyticsLazy.value
    /**
     * Operator value compared against TvOperator values in getPlatformName; empty until
     * loadAndConfigure stores it.
     */
    private var provider: String = ""
    /** Title of what the user tapped to open the next page; sent once as its information source. */
    private var referrer: String = ""
    /**
     * Turns epoch millis into an eight-digit year-month-day string, using the device's default
     * time zone, for the DATE-typed publication and expiration properties.
     */
    private val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(PianoTracker::class.java)
        private var instance: PianoTracker? = null
        // Creates the instance on first call and returns that same object afterwards, so referrer
        // and connected state set through one caller are seen by all.
        fun getInstance() = instance ?: PianoTracker().also { instance = it }

        private const val PAGE_APP_VERSION = "version-app-"

        private const val CLICK_ACTION_EVENT = "click.action"
        private const val CLICK_NAVIGATION_EVENT = "click.navigation"
        private const val PAGE_DISPLAY_EVENT = "page.display"

        private const val PAGE_CONNEXION = "connexion"
        private const val PAGE_CONNEXION_MDP_PERDU = "connexion-mot-de-passe-perdu"
        private const val PAGE_INSCRIPTION = "inscription"
        private const val PAGE_VALIDATION_INSCRIPTION = "validation-inscription"

        private const val CLICK_CHANNEL_HEADER = "header"
        private const val CLICK_HOME_THEMATIC = "home"
        private const val CLICK_CHAINE = "chaine"
        private const val CLICK_CHANNEL_HEADER_CHAPTER2 = "bloc-chaine"
        private const val CLICK_RAIL_HOME = "rail-reco"

        private const val LAYOUT_ACCOUNT = "compte"
        private const val LAYOUT_HOME = "home"
        private const val LAYOUT_MOSAIC = "mosaique"
        private const val LAYOUT_EN_SAVOIR_PLUS = "en-savoir-plus"

        private const val PAGE_CHAPTER1 = "compte"
        private const val SOUS_CATEGORIE_CONNEXION = "connexion"
        private const val LOGIN_FAILED = "KO-connexion"
        private const val LOGIN_SUCCESS = "OK-connexion"
        private const val PAGE_DONNEES_PERSONNELLES = "donnees-personnelles"
        private const val PAGE_RECOMMENDATION_SETTINGS = "reglages-recommandations"
        private const val PAGE_ACCOUNT_SETTINGS = "reglages-compte"
        private const val PAGE_INSCRIPTION_FAILED = "KO-inscription"
        private const val PAGE_INSCRIPTION_SUCCESS = "OK-inscription"
        private const val PAGE_HELP_FAQ = "besoin-d-aide-faq"
        private const val PAGE_MOT_DE_PASSE_PERDU = "mot-de-passe-perdu"
        private const val PAGE_MY_VIDEOS = "mes-videos"
        private const val PAGE_COOKIES = "cookies"
        private const val PAGE_REGLAGES = "reglages"
        private const val PAGE_MON_COMPTE = "mon-compte"
        private const val PAGE_TV_CONNEXION = "connexion_tv"
        private const val GUIDE_TV = "grille_tv"
        private const val GUIDE_TV_1 = "guide_tv"
        private const val PAGE_GUIDE_TV = "guide-tv"
    }

    /**
     * Builds the "fournisseur_tv" label. Phones always get "OTT - Android". On a TV, the operators
     * of the first branch get "FAI - " plus the slugified Build.MODEL. The operator of the second
     * branch maps a few known Build.DEVICE codes to fixed labels and slugifies any other device.
     * Any other provider, including an empty one, gets "OTT - Android TV".
     */
    private fun getPlatformName(): String {
        return if (isAndroidTv) {
            when (provider) {
                TvOperator.FREE.value, TvOperator.BYTEL.value -> "FAI - ${slugify(Build.MODEL)}"
                TvOperator.SFR.value -> "FAI - ${
                    when (Build.DEVICE) {
                        "DV8219" -> "CONNECTV1"
                        "DV8555-SFR" -> "CONNECTV2"
                        "DIW377_ALT_FR" -> "CONNECTV3_SAGEMCOM"
                        "DV8945-KFS" -> "CONNECTV3_SDMC"
                        else -> slugify(Build.DEVICE)
                    }
                }"
                else -> "OTT - Android TV"
            }
        } else {
            "OTT - Android"
        }
    }

    /**
     * A null timestamp yields an empty string, which sendPageDisplay still sends as the date
     * property.
     */
    private fun formatDate(diffusionMillis: Long?): String =
        if (diffusionMillis != null) {
            val diffusionDate = Date(diffusionMillis)
            dateFormat.format(diffusionDate)
        } else {
            ""
        }

    /**
     * Reads the persisted visitor mode on the IO dispatcher and matches it against each
     * PrivacyMode's visitorMode string. A missing value (null) or an unrecognized one falls back
     * to EXEMPT, so a fresh install starts in exempt mode.
     */
    private suspend fun loadVisitorMode(context: Context): PrivacyMode {
        return withContext(Dispatchers.IO) {
            val mode = ServiceLocator.getService(context).getString("data", "piano_analytics_visitor_mode", null)
            when (mode) {
                PrivacyMode.OPTIN.visitorMode -> PrivacyMode.OPTIN
                PrivacyMode.OPTOUT.visitorMode -> PrivacyMode.OPTOUT
                PrivacyMode.EXEMPT.visitorMode -> PrivacyMode.EXEMPT
                else -> PrivacyMode.EXEMPT
            }
        }
    }

    /**
     * Shared sender for both click event kinds: puts the click name and three chapters on a single
     * event. It returns without sending anything until loadAndConfigure has set enabled.
     */
    private fun sendEvent(
        eventName: String,
        name: String,
        chapter1: String,
        chapter2: String,
        chapter3: String
    ) {
        if (!enabled) return
        PianoAnalytics.getInstance().sendEvents(
            Event.Builder(eventName)
                .properties(
                    Property(PropertyName.CLICK, name),
                    Property(PropertyName.CLICK_CHAPTER1, chapter1),
                    Property(PropertyName.CLICK_CHAPTER2, chapter2),
                    Property(PropertyName.CLICK_CHAPTER3, chapter3)
                )
                .build()
        )
    }

    /**
     * Sends click.action with chapter3 empty unless given, for example trackLoginFailed sends
     * "KO-connexion" / "connexion" / "CTA" / "".
     */
    private fun sendClickAction(name: String, chapter1: String, chapter2: String, chapter3: String = "") {
        sendEvent(CLICK_ACTION_EVENT, name, chapter1, chapter2, chapter3)
    }

    /**
     * Same as sendClickAction but tagged click.navigation, used for rail and channel-header taps.
     */
    private fun sendClickNavigation(name: String, chapter1: String, chapter2: String, chapter3: String = "") {
        sendEvent(CLICK_NAVIGATION_EVENT, name, chapter1, chapter2, chapter3)
    }

    /**
     * Sends one page.display with the full custom property set; every argument defaults to an
     * empty string, so each property is always present even when a screen has no value for it.
     * Like sendEvent, it does nothing before enabled is set.
     */
    private fun sendPageDisplay(
        page: String,
        chapter1: String = "",
        chapter2: String = "",
        chapter3: String = "",
        pageLayout: String = "",
        contentType: String = "",
        programType: String = "",
        contentId: String = "",
        publicationDate: String = "",
        expirationDate: String = "",
        url: String = "",
        titreContenu: String = "",
        categorie: String = "",
        sousCategorie: String = "",
        sousSousCategorie: String = "",
        sousSousSousCategorie: String = ""
    ) {
        if (!enabled) return
        PianoAnalytics.getInstance().sendEvents(
            Event.Builder(PAGE_DISPLAY_EVENT)
                .properties(
                    Property(PropertyName.PAGE, page),
                    Property(PropertyName.PAGE_CHAPTER1, chapter1),
                    Property(PropertyName.PAGE_CHAPTER2, chapter2),
                    Property(PropertyName.PAGE_CHAPTER3, chapter3),
                    Property(PropertyName("layout"), pageLayout),
                    Property(PropertyName("type_de_contenu"), contentType),
                    Property(PropertyName("type_de_programme"), programType),
                    Property(PropertyName("contenu_id"), contentId),
                    Property(PropertyName("date_de_publication"), publicationDate, Property.Type.DATE),
                    Property(PropertyName("date_d_expiration"), expirationDate, Property.Type.DATE),
                    Property(PropertyName("nombre_d_elements_embed"), ""),
                    Property(PropertyName("dossier_d_appartenance"), ""),
                    Property(PropertyName("url"), url),
                    Property(PropertyName("titre_contenu"), titreContenu),
                    Property(PropertyName("marque_web"), "video-portal"),
                    Property(PropertyName("categorie"), categorie),
                    Property(PropertyName("sous_categorie"), sousCategorie),
                    Property(PropertyName("sous_sous_categorie"), sousSousCategorie),
                    Property(PropertyName("sous_sous_sous_categorie"), sousSousSousCategorie),
                    Property(PropertyName("source_de_l_information"), referrer.also { referrer = "" }),
                    Property(PropertyName.USER_CATEGORY, if (connected) "Connecté" else "Non connecté"),
                    Property(PropertyName("fournisseur_tv"), getPlatformName())
                )
                .apply {
                    // Added only on TV so phone events carry no "environnement_tv" property at
                    // all, instead of an empty one.
                    if (isAndroidTv) {
                        properties(Property(PropertyName("environnement_tv"), "AndroidTV"))
                    }
                }
                .build()
        )
    }

    /**
     * Annex page: chapter1 and categorie "annexe", type "en-savoir-plus".
     */
    fun trackCookies() {
        sendPageDisplay(
            PAGE_COOKIES,
            "annexe",
            pageLayout = "annexe",
            contentType = "en-savoir-plus",
            titreContenu = "cookies",
            categorie = "annexe"
        )
    }

    /**
     * Channel name is slugified for the labels but URL-encoded raw for the url, so page and
     * chapter1 share one slug. For example, a channel "X" yields page "direct-tv-" plus
     * slugify("X").
     */
    fun trackDirectTv(channelName: String) {
        val slug = slugify(channelName)
        sendPageDisplay(
            page = "direct-tv-$slug",
            chapter1 = slug,
            pageLayout = "direct",
            contentType = "direct_tv",
            url = "https://www.videoportal.example/direct-tv/${UrlUtils.urlEncode(channelName)}",
            titreContenu = "direct-tv-$slug",
            categorie = slug
        )
    }

    /**
     * Click on the "connectez-vous" call to action, filed under the "inscription" chapter.
     */
    fun trackConnectPrompt() {
        sendClickAction("connectez-vous", "inscription", "CTA")
    }

    /**
     * Login form view under compte › connexion, reported with the SSO login page as its url.
     */
    fun trackLogin() {
        sendPageDisplay(
            PAGE_CONNEXION,
            PAGE_CHAPTER1,
            SOUS_CATEGORIE_CONNEXION,
            pageLayout = LAYOUT_ACCOUNT,
            contentType = "formulaire_connexion",
            url = "https://sso.videoportal.example/cas/login",
            titreContenu = PAGE_CONNEXION,
            categorie = PAGE_CHAPTER1,
            sousCategorie = SOUS_CATEGORIE_CONNEXION
        )
    }

    /**
     * Login result clicks share the connexion / CTA chapters and differ only by the KO/OK name.
     */
    fun trackLoginFailed() {
        sendClickAction(LOGIN_FAILED, "connexion", "CTA")
    }

    fun trackLoginSuccess() {
        sendClickAction(LOGIN_SUCCESS, "connexion", "CTA")
    }

    /**
     * Notification settings view; sends no url.
     */
    fun trackNotificationSettings() {
        sendPageDisplay(
            "reglages-notifications",
            PAGE_CHAPTER1,
            PAGE_REGLAGES,
            pageLayout = LAYOUT_ACCOUNT,
            contentType = PAGE_REGLAGES,
            titreContenu = "reglages-notifications",
            categorie = PAGE_CHAPTER1,
            sousCategorie = PAGE_REGLAGES
        )
    }

    /**
     * Personal-data annex page, built the same way as trackCookies.
     */
    fun trackPersonalData() {
        sendPageDisplay(
            PAGE_DONNEES_PERSONNELLES,
            "annexe",
            pageLayout = "annexe",
            contentType = "en-savoir-plus",
            titreContenu = "donnees-personnelles",
            categorie = "annexe"
        )
    }

    /**
     * Player page view for a movie, bonus or episode. genres and natures must each have at least
     * one element, because first() throws NoSuchElementException on an empty list. Only the first
     * genre is reported, as the channel chapter, and only the first nature, as the program type.
     */
    fun trackContentPlayer(
        contentDetails: ContentDetails,
        category: String?
    ) {
        val contentTheme = slugify(category)
        val channelNameSlug = slugify(contentDetails.genres.first())
        val natureSlug = slugify(contentDetails.natures.first())
        val diffusionDate: String = formatDate(contentDetails.diffusionDate)
        val availabilityEndDate: String = formatDate(contentDetails.availabilityEndDate)
        // The share url is built only when a category is given; with a null category the url
        // property is sent empty. Bonuses use the bonus player screen.
        val url = category?.let {
            contentDetails.buildShareUrl(
                if (contentDetails.isBonus) PlayerScreen.FIP_PLAYER_BONUS else PlayerScreen.FIP_PLAYER,
                it
            )
        } ?: ""

        val pageUrl: String
        val titleSerie: String?
        val nameSerie: String
        val seasonNumberPage: String
        when {
            // Movies and bonuses are labelled by their own title with no season. titleSerie is
            // left unassigned here, which Kotlin allows because it is never read in this branch.
            contentDetails.isMovie || contentDetails.isBonus -> {
                pageUrl = "player-${slugify(contentDetails.title)}"
                nameSerie = slugify(contentDetails.title)
                seasonNumberPage = ""
            }

            else -> {
                // Builds the series title, then "s" plus the season (0 when unknown), then "e"
                // plus the episode only when an episode number exists. For seriesTitle "Foo",
                // season 2 and episode 5 this gives "Foos2e5" and page "player-" plus its slug;
                // with no episode number it stops at "Foos2".
                titleSerie = (contentDetails.seriesTitle ?: contentDetails.seasonTitle)
                    .plus("s${contentDetails.seasonNumber ?: 0}")
                    .let { name -> contentDetails.episodeNumber?.let { "${name}e$it" } ?: name }
                pageUrl = "player-${slugify(titleSerie)}"
                // Falls back to seasonTitle when seriesTitle is null, the same fallback used for
                // titleSerie.
                nameSerie = slugify(contentDetails.seriesTitle ?: contentDetails.seasonTitle)
                seasonNumberPage = "s${contentDetails.seasonNumber ?: 0}"
            }
        }
        // pageUrl doubles as titreContenu, and the category, channel, series and season levels are
        // sent twice, once as chapters and once as the categorie fields.
        sendPageDisplay(
            page = pageUrl,
            chapter1 = contentTheme,
            chapter2 = channelNameSlug,
            chapter3 = nameSerie,
            pageLayout = "player",
            contentType = if (contentDetails.isBonus) "player_bonus" else "",
            programType = natureSlug,
            contentId = contentDetails.productIdOf(),
            publicationDate = diffusionDate,
            expirationDate = availabilityEndDate,
            url = url,
            titreContenu = pageUrl,
            categorie = contentTheme,
            sousCategorie = channelNameSlug,
            sousSousCategorie = nameSerie,
            sousSousSousCategorie = seasonNumberPage
        )
    }

    /**
     * Favourites view under compte › favoris.
     */
    fun trackMyVideos() {
        sendPageDisplay(
            PAGE_MY_VIDEOS,
            PAGE_CHAPTER1,
            "favoris",
            pageLayout = LAYOUT_ACCOUNT,
            url = "https://www.videoportal.example/mes-videos",
            titreContenu = PAGE_MY_VIDEOS,
            categorie = PAGE_CHAPTER1,
            sousCategorie = "favoris"
        )
    }

    /**
     * from is passed through unslugified as chapter1, while the clicked title and the rail title
     * are slugified, and chapter3 is always "rail-reco".
     */
    fun trackRailClick(title: String, from: String, railTitle: String) {
        sendClickNavigation(
            slugify(title),
            from,
            slugify(railTitle),
            CLICK_RAIL_HOME
        )
    }

    /**
     * Recommendation settings view under compte › reglages.
     */
    fun trackRecommendationSettings() {
        sendPageDisplay(
            PAGE_RECOMMENDATION_SETTINGS,
            PAGE_CHAPTER1,
            PAGE_REGLAGES,
            pageLayout = LAYOUT_ACCOUNT,
            contentType = PAGE_REGLAGES,
            url = "https://www.videoportal.example/reglages",
            titreContenu = PAGE_RECOMMENDATION_SETTINGS,
            categorie = PAGE_CHAPTER1,
            sousCategorie = PAGE_REGLAGES
        )
    }

    /**
     * Account settings view under compte › reglages; unlike the recommendation settings it sends
     * no url.
     */
    fun trackAccountSettings() {
        sendPageDisplay(
            PAGE_ACCOUNT_SETTINGS,
            PAGE_CHAPTER1,
            PAGE_REGLAGES,
            pageLayout = LAYOUT_ACCOUNT,
            contentType = PAGE_REGLAGES,
            titreContenu = PAGE_ACCOUNT_SETTINGS,
            categorie = PAGE_CHAPTER1,
            sousCategorie = PAGE_REGLAGES
        )
    }

    /**
     * Trust-space page with a mosaic layout; contentType becomes "mosaique_moins-de-10".
     */
    fun trackTrustSpace() {
        sendPageDisplay(
            "espace-confiance",
            "annexe",
            pageLayout = LAYOUT_MOSAIC,
            contentType = "${LAYOUT_MOSAIC}_moins-de-10",
            url = "https://www.videoportal.example/espace-confiance",
            titreContenu = "espace-confiance",
            categorie = "annexe"
        )
    }

    /**
     * Search screen view under services › recherche.
     */
    fun trackSearch() {
        sendPageDisplay(
            "recherche",
            "services",
            "recherche",
            pageLayout = "recherche",
            url = "https://www.videoportal.example/recherche",
            titreContenu = "recherche",
            categorie = "services",
            sousCategorie = "recherche"
        )
    }

    /**
     * Account home under compte › mon_compte.
     */
    fun trackMyAccount() {
        sendPageDisplay(
            PAGE_MON_COMPTE,
            "compte",
            "mon_compte",
            pageLayout = "compte",
            contentType = "mon_compte",
            url = "https://www.videoportal.example/compte",
            titreContenu = PAGE_MON_COMPTE,
            categorie = "compte",
            sousCategorie = "mon_compte"
        )
    }

    /**
     * Top-level settings page, filed under the annexe chapter.
     */
    fun trackSettings() {
        sendPageDisplay(
            PAGE_REGLAGES,
            "annexe",
            pageLayout = "annexe",
            contentType = PAGE_REGLAGES,
            url = "https://www.videoportal.example/reglages",
            titreContenu = PAGE_REGLAGES,
            categorie = "annexe"
        )
    }

    /**
     * Category mosaic: slug is used as page, chapter1, title and categorie, and contentType is
     * "mosaique_" plus slug. The url carries the URL-encoded raw name and spotId as a query
     * parameter.
     */
    fun trackCategory(spotId: String, spotName: String) {
        val slug = slugify(spotName)
        sendPageDisplay(
            page = slug,
            chapter1 = slug,
            pageLayout = LAYOUT_MOSAIC,
            contentType = "${LAYOUT_MOSAIC}_$slug",
            url = "https://www.videoportal.example/categorie/${UrlUtils.urlEncode(spotName)}?spotId=$spotId",
            titreContenu = slug,
            categorie = slug
        )
    }

    /**
     * Click on the "inscrivez-vous" call to action, filed under connexion.
     */
    fun trackSignupClick() {
        sendClickAction("inscrivez-vous", SOUS_CATEGORIE_CONNEXION, "CTA")
    }

    /**
     * Sign-up form view under compte › inscription, with the account-creation page as its url.
     */
    fun trackRegistration() {
        sendPageDisplay(
            PAGE_INSCRIPTION,
            PAGE_CHAPTER1,
            PAGE_INSCRIPTION,
            pageLayout = LAYOUT_ACCOUNT,
            contentType = "formulaire_inscription",
            url = "https://espace-client.videoportal.example/video-portal/creation-compte/accueil",
            titreContenu = PAGE_INSCRIPTION,
            categorie = PAGE_CHAPTER1,
            sousCategorie = PAGE_INSCRIPTION
        )
    }

    /**
     * Sign-up result clicks use the KO/OK names under inscription / CTA.
     */
    fun trackRegistrationFailed() {
        sendClickAction(PAGE_INSCRIPTION_FAILED, PAGE_INSCRIPTION, "CTA")
    }

    fun trackRegistrationSuccess() {
        sendClickAction(PAGE_INSCRIPTION_SUCCESS, PAGE_INSCRIPTION, "CTA")
    }

    /**
     * Validation step: the only account page that also sets chapter3 and sousSousCategorie, both
     * to "validation".
     */
    fun trackRegistrationValidation() {
        sendPageDisplay(
            PAGE_VALIDATION_INSCRIPTION,
            PAGE_CHAPTER1,
            PAGE_INSCRIPTION,
            "validation",
            pageLayout = LAYOUT_ACCOUNT,
            contentType = "formulaire_inscription",
            titreContenu = PAGE_VALIDATION_INSCRIPTION,
            categorie = PAGE_CHAPTER1,
            sousCategorie = PAGE_INSCRIPTION,
            sousSousCategorie = "validation"
        )
    }

    /**
     * Thematic home: chapter1 is "home" and the slug goes in chapter2 and sousCategorie, while
     * categorie stays empty. The url carries the URL-encoded name and the themeId query parameter.
     */
    fun trackThematic(thematicId: String, thematicName: String) {
        val slug = slugify(thematicName)
        sendPageDisplay(
            page = "home-$slug",
            chapter1 = CLICK_HOME_THEMATIC,
            chapter2 = slug,
            pageLayout = LAYOUT_HOME,
            contentType = "${LAYOUT_HOME}_$slug",
            url = "https://www.videoportal.example/thematiques/${UrlUtils.urlEncode(thematicName)}?themeId=$thematicId",
            titreContenu = "home-$slug",
            sousCategorie = slug
        )
    }

    /**
     * Trailer view from a content page; the page name is fixed to "bande-annonce" and chapter3 is
     * always the slugified title, even for episodes. It sends no url or contentType. Like
     * trackContentPlayer, it needs non-empty genres and natures.
     */
    fun trackTrailer(contentDetails: ContentDetails, category: String?) {
        val contentTheme = slugify(category)
        val serieName = slugify(contentDetails.title)
        val channelNameSlug = slugify(contentDetails.genres.first())
        val natureSlug = slugify(contentDetails.natures.first())
        val diffusionDate: String = formatDate(contentDetails.diffusionDate)
        val availabilityEndDate: String = formatDate(contentDetails.availabilityEndDate)
        val productId = contentDetails.productIdOf()

        sendPageDisplay(
            page = "bande-annonce",
            chapter1 = contentTheme,
            chapter2 = channelNameSlug,
            chapter3 = serieName,
            pageLayout = "player",
            programType = natureSlug,
            contentId = productId,
            publicationDate = diffusionDate,
            expirationDate = availabilityEndDate,
            titreContenu = "bande-annonce",
            categorie = contentTheme,
            sousCategorie = channelNameSlug,
            sousSousCategorie = serieName
        )
    }

    /**
     * The version is appended raw, not slugified: version "3.2.1" gives page and title
     * "version-app-3.2.1".
     */
    fun trackAppVersion(version: String) {
        sendPageDisplay(
            PAGE_APP_VERSION + version,
            "annexe",
            pageLayout = "annexe",
            contentType = "en-savoir-plus",
            titreContenu = "$PAGE_APP_VERSION$version",
            categorie = "annexe"
        )
    }

    /**
     * Must complete before any event is sent. It suspends for the preference read and then
     * switches to the main thread for SDK init. provider and isAndroidTv are stored first because
     * getPlatformName and sendPageDisplay read them on every event. The cast chain throws
     * ClassCastException unless the application is a BaseApplication whose component is an
     * AppContainer.
     */
    suspend fun loadAndConfigure(context: Context, siteName: String, siteId: Int, provider: String, isAndroidTv: Boolean = false) {
        this.provider = provider
        this.isAndroidTv = isAndroidTv
        // Connected starts out as whether an account is stored. setConnected can override it later.
        connected = ((context.applicationContext as BaseApplication).getAppComponent() as AppContainer).hasAccount()

        // Properties and events that may still be sent in the exempt privacy mode
        PrivacyMode.EXEMPT.allowedPropertyKeys["*"]?.apply {
            add(PropertyName("layout"))
            add(PropertyName("type_de_contenu"))

            add(PropertyName("layout"))
            add(PropertyName("type_de_contenu"))
            add(PropertyName("type_de_programme"))
            add(PropertyName("contenu_id"))
            add(PropertyName("date_de_publication"))
            add(PropertyName("date_d_expiration"))
            add(PropertyName("nombre_d_elements_embed"))
            add(PropertyName("dossier_d_appartenance"))
            add(PropertyName("url"))
            add(PropertyName("titre_contenu"))
            add(PropertyName("marque_web"))
            add(PropertyName("categorie"))
            add(PropertyName("sous_categorie"))
            add(PropertyName("sous_sous_categorie"))
            add(PropertyName("sous_sous_sous_categorie"))
            add(PropertyName("source_de_l_information"))
            add(PropertyName("environnement_tv"))
            add(PropertyName("fournisseur_tv"))
            add(PropertyName.USER_CATEGORY)
            add(PropertyName("av_player"))
            add(PropertyName("av_player_version"))
            add(PropertyName("av_player_format"))
            add(PropertyName("av_content"))
            add(PropertyName("av_content_id"))
            add(PropertyName("av_content_type"))
            add(PropertyName("av_content_duration"))
            add(PropertyName("av_channel"))
            add(PropertyName("av_publication_date"))
            add(PropertyName("av_episode"))
            add(PropertyName("av_show"))
            add(PropertyName("av_content_genre"))
            add(PropertyName("av_broadcasting_type"))
            add(PropertyName("av_episode_id"))
            add(PropertyName("av_show_season"))
            add(PropertyName("av_broadcaster"))
            add(PropertyName("av_auto_mode"))
            add(PropertyName("av_player_position"))
            add(PropertyName("av_url"))
            add(PropertyName("av_content_theme1"))
            add(PropertyName("av_content_theme2"))
            add(PropertyName("av_content_theme3"))
            add(PropertyName("av_keywords"))
            add(PropertyName("av_language"))
        }
        // Lets the av.* media events, playback start, pause, buffering, heartbeats and close,
        // through while the visitor is exempt.
        PrivacyMode.EXEMPT.allowedEventNames.apply {
            add("av.play")
            add("av.rebuffer.start")
            add("av.buffer.start")
            add("av.start")
            add("av.pause")
            add("av.resume")
            add("av.stop")
            add("av.close")
            add("av.heartbeat")
            add("av.buffer.heartbeat")
            add("av.rebuffer.heartbeat")
        }

        // The stored mode becomes the default privacy mode, so a choice persisted by
        // setPrivacyMode is applied from init on.
        val mode = loadVisitorMode(context)

        // ignoreLimitedAdTracking = false is passed explicitly to Configuration.Builder rather
        // than left to its default.
        val configuration = Configuration.Builder(
            collectDomain = siteName,
            site = siteId,
            defaultPrivacyMode = mode,
            ignoreLimitedAdTracking = false
        )
            .build()
        // enabled is flipped only after PianoAnalytics.init returns, so the sends that call
        // PianoAnalytics.getInstance() never run before the SDK exists.
        withContext(Dispatchers.Main.immediate) {
            PianoAnalytics.init(context.applicationContext, configuration)
            enabled = true
        }
    }

    /**
     * The new mode takes effect in the running SDK only once it is initialized, but it is always
     * persisted. The write runs asynchronously on an IO scope, so a loadAndConfigure started right
     * after may still read the old value.
     */
    fun setPrivacyMode(context: Context, privacyMode: PrivacyMode) {
        if (enabled) {
            PianoAnalytics.getInstance().privacyModesStorage.currentMode = privacyMode
        }

        CoroutineScope(Dispatchers.IO).launch {
            ServiceLocator.getService(context).putString("data", "piano_analytics_visitor_mode", privacyMode.visitorMode)
        }
    }

    /**
     * Stores the slug of the tapped item's title for the next page view; a null argument goes to
     * slugify as-is.
     */
    fun setReferrer(referrer: String?) {
        this.referrer = slugify(referrer)
    }

    /**
     * Overrides the account-based value from loadAndConfigure for all later page views.
     */
    fun setConnected(connected: Boolean) {
        this.connected = connected
    }

    /**
     * Channel header tap: header / bloc-chaine chapters, with chapter3 left at its empty default.
     */
    fun trackChannelHeader(name: String) {
        sendClickNavigation(
            slugify(name),
            CLICK_CHANNEL_HEADER,
            CLICK_CHANNEL_HEADER_CHAPTER2
        )
    }

    /**
     * TV pairing page view under compte › reglages.
     */
    fun trackTvConnection() {
        sendPageDisplay(
            PAGE_TV_CONNEXION,
            PAGE_CHAPTER1,
            PAGE_REGLAGES,
            pageLayout = LAYOUT_ACCOUNT,
            contentType = PAGE_REGLAGES,
            url = "https://u.videoportal.example/vp/matv",
            titreContenu = PAGE_TV_CONNEXION,
            categorie = PAGE_CHAPTER1,
            sousCategorie = PAGE_REGLAGES
        )
    }

    /**
     * Help and FAQ annex page, with type "en-savoir-plus".
     */
    fun trackHelpFaq() {
        sendPageDisplay(
            PAGE_HELP_FAQ,
            "annexe",
            pageLayout = "annexe",
            contentType = LAYOUT_EN_SAVOIR_PLUS,
            titreContenu = PAGE_HELP_FAQ,
            categorie = "annexe"
        )
    }

    /**
     * Content detail page view for series, seasons, episodes, movies and bonuses; genres and
     * natures must be non-empty, as in trackContentPlayer. Dates and product id are sent only for
     * episodes, movies and bonuses. Series and seasons send those fields empty.
     */
    fun trackContentDetail(contentDetails: ContentDetails, category: String?) {
        // A null collectionType leaves collection null, which later makes a season report
        // "fip_show".
        val collection: MediaKind? = contentDetails.collectionType?.let(MediaKindParser::parse)
        val showRelevantFields = (contentDetails.isEpisode || contentDetails.isMovie || contentDetails.isBonus)
        val contentTheme = slugify(category)
        val channelNameSlug = slugify(contentDetails.genres.first())
        val natureSlug = slugify(contentDetails.natures.first())
        val diffusionDate: String =
            if (showRelevantFields) formatDate(contentDetails.diffusionDate) else ""
        val availabilityEndDate: String =
            if (showRelevantFields) formatDate(contentDetails.availabilityEndDate) else ""
        // Bonuses and calls without a category get an empty url; the ?: also covers a null share
        // url.
        val url = if (category != null && !contentDetails.isBonus) {
            contentDetails.buildShareUrl(PlayerScreen.FIP_DETAILS, category) ?: ""
        } else {
            ""
        }

        val pageUrl: String
        val titleSerie: String?
        val nameSerie: String
        val seasonNumberPage: String
        when {
            // Joins the series title (or the content's own title) and the season number with "_".
            // For "Foo" and season 3 this gives "Foo_s3" and seasonNumberPage "s3". With an empty
            // title only "s3" remains, and with no season number the title is kept as it is and
            // seasonNumberPage is empty.
            contentDetails.isSeason -> {
                var seasonTitle = contentDetails.seriesTitle ?: contentDetails.title
                contentDetails.seasonNumber?.let { seasonNumber ->
                    if (!TextUtils.isEmpty(seasonTitle)) {
                        seasonTitle += "_"
                    }
                    seasonTitle += "s$seasonNumber"
                }
                titleSerie = seasonTitle
                pageUrl = "fip-${slugify(titleSerie)}"
                nameSerie = slugify(contentDetails.seriesTitle ?: contentDetails.title)
                seasonNumberPage = contentDetails.seasonNumber?.let { "s$it" }.orEmpty()
            }

            // Episodes are labelled by their own title, but the season chapter defaults to "s0"
            // when the season number is missing.
            contentDetails.isEpisode -> {
                titleSerie = contentDetails.title
                pageUrl = "fip-${slugify(titleSerie)}"
                nameSerie = slugify(contentDetails.seriesTitle ?: contentDetails.seasonTitle)
                seasonNumberPage = "s${contentDetails.seasonNumber ?: 0}"
            }

            else -> {
                titleSerie = contentDetails.title
                pageUrl = "fip-${slugify(titleSerie)}"
                nameSerie = slugify(contentDetails.title)
                seasonNumberPage = ""
            }
        }
        // Branch order matters: isSerie is tested before isSeason, so content flagged as both
        // reports "fip_serie". A season is "fip_saison" only when its collection type parses to
        // MediaKind.SEASON.
        val contentType = when {
            contentDetails.isSerie -> "fip_serie"
            contentDetails.isSeason -> if (collection == MediaKind.SEASON) "fip_saison" else "fip_show"
            contentDetails.isEpisode -> "fip_episode"
            contentDetails.isBonus -> "fip_bonus"
            else -> "fip_unitaire"
        }
        sendPageDisplay(
            page = pageUrl,
            chapter1 = contentTheme,
            chapter2 = channelNameSlug,
            chapter3 = nameSerie,
            pageLayout = "fiche_info_programme",
            contentType = contentType,
            programType = natureSlug,
            contentId = if (showRelevantFields) contentDetails.productIdOf() else "",
            publicationDate = diffusionDate,
            expirationDate = availabilityEndDate,
            url = url,
            titreContenu = pageUrl,
            categorie = contentTheme,
            sousCategorie = channelNameSlug,
            sousSousCategorie = nameSerie,
            sousSousSousCategorie = seasonNumberPage
        )
    }

    /**
     * Click on the lost-password link from the login screen.
     */
    fun trackPasswordLost() {
        sendClickAction(PAGE_MOT_DE_PASSE_PERDU, "connexion", "CTA")
    }

    /**
     * Password recovery page view; it is filed under compte › connexion but typed as "reglages".
     */
    fun trackPasswordRecovery() {
        sendPageDisplay(
            PAGE_CONNEXION_MDP_PERDU,
            PAGE_CHAPTER1,
            SOUS_CATEGORIE_CONNEXION,
            pageLayout = LAYOUT_ACCOUNT,
            contentType = PAGE_REGLAGES,
            url = "https://espace-client.videoportal.example/gestion-securite-portal/mot-de-passe/oublie/identifiant",
            titreContenu = PAGE_CONNEXION_MDP_PERDU,
            categorie = PAGE_CHAPTER1,
            sousCategorie = SOUS_CATEGORIE_CONNEXION
        )
    }

    /**
     * TV guide page: chapter1 and categorie "guide_tv", contentType "grille_tv", and the annexe
     * layout.
     */
    fun trackTvGuide() {
        sendPageDisplay(
            PAGE_GUIDE_TV,
            GUIDE_TV_1,
            pageLayout = "annexe",
            contentType = GUIDE_TV,
            url = "https://www.videoportal.example/guide",
            titreContenu = PAGE_GUIDE_TV,
            categorie = GUIDE_TV_1
        )
    }

    /**
     * Channel home: chapter1 "home", with the slug in chapter2 and categorie and in the "home_"
     * plus slug contentType. The url carries the encoded name and subMenuId.
     */
    fun trackChannelHome(channelId: String, channelName: String) {
        val slug = slugify(channelName)
        sendPageDisplay(
            page = "home-$slug",
            chapter1 = LAYOUT_HOME,
            chapter2 = slug,
            pageLayout = LAYOUT_HOME,
            contentType = "${LAYOUT_HOME}_$slug",
            url = "https://www.videoportal.example/chaine/${UrlUtils.urlEncode(channelName)}?subMenuId=$channelId",
            titreContenu = "home-$slug",
            categorie = slug
        )
    }

    /**
     * Worked out: page and title are "home-chaines" and chapter2 is "chaines", while contentType
     * is "home_chaine" and the url path is "/chaine", both singular.
     */
    fun trackChannelsHome() {
        sendPageDisplay(
            page = "home-${CLICK_CHAINE}s",
            chapter1 = LAYOUT_HOME,
            chapter2 = "${CLICK_CHAINE}s",
            pageLayout = LAYOUT_HOME,
            contentType = "${LAYOUT_HOME}_$CLICK_CHAINE",
            url = "https://www.videoportal.example/$CLICK_CHAINE",
            titreContenu = "home-${CLICK_CHAINE}s",
        )
    }

    /**
     * Main home view: chapter2 "generale", contentType "home_generale", with categorie left empty.
     */
    fun trackHome() {
        sendPageDisplay(
            page = "home-video-portal",
            chapter1 = LAYOUT_HOME,
            chapter2 = "generale",
            pageLayout = LAYOUT_HOME,
            contentType = "home_generale",
            url = "https://www.videoportal.example",
            titreContenu = "home-video-portal"
        )
    }
}
