package app.deeplink

import app.catalog.Universe

/**
 * One case per navigation target. Data classes compare by their ids, so two links to the same
 * target are equal.
 */
sealed class DeepLink {

    data class ChannelHomepageDeepLink(val menuId: String) : DeepLink()

    /**
     * This deep link is used to open the home page.
     */
    data object HomepageDeepLink : DeepLink()

    /**
     * The number may be null and is passed on unchecked.
     */
    data class MagicNumberDeepLink(val magicNumber: String?) : DeepLink()

    /**
     * The universe travels with the content id. The same id alone does not decide which link is
     * equal.
     */
    data class FipDetailsDeepLink(val contentId: String, val universe: Universe) : DeepLink()

    data class FipPlayerDeepLink(val contentId: String, val universe: Universe) : DeepLink()

    data class FipBonusDeepLink(val contentId: String) : DeepLink()

    data class ThematicDeepLink(val tileId: String) : DeepLink()

    data class CategoryDeepLink(val spotId: String) : DeepLink()

    data object SettingsAccountMyInfoDeepLink : DeepLink()

    data object SettingsAccountRecoDeepLink : DeepLink()

    data object SettingsSelfcareDeepLink : DeepLink()

    /**
     * This deep link is used to open the guide
     */
    data object GuideDeepLink : DeepLink()
    data object SafeSpaceDeepLink : DeepLink()

    /**
     * A null query opens search without a preset term.
     */
    data class SearchDeepLink(val query: String?) : DeepLink()

    /**
     * This deep link selects a live channel by its EPG id
     */
    data class DirectTvByEpgIdDeepLink(val channelEpgId: String) : DeepLink()

    /**
     * This deep link selects a live channel by its name
     */
    data class DirectTvByNameDeepLink(val channelName: String) : DeepLink()

    /**
     * This deep link is used to open the all thematics page
     */
    data object AllThematicsDeepLink : DeepLink()
}
