package app.extensions

import android.os.Bundle

import com.beltenia.rmcbfmplay.app.animation.AnimationFragment
import com.beltenia.rmcbfmplay.app.animation.grid.GridAnimationFragment
import com.beltenia.rmcbfmplay.app.fip.details.FipDetailsFragment
import com.beltenia.rmcbfmplay.app.fip.player.FipPlayerFragment
import com.beltenia.rmcbfmplay.app.live.LiveFragment
import com.beltenia.rmcbfmplay.app.search.SearchFragment

import app.catalog2.FipData
import app.catalog2.ThumbnailType
import app.deeplink.DeepLink
import paging.ContentPagingDataType

// extension pour menu
fun DeepLink.ChannelHomepageDeepLink.animationBundle(): Bundle {
    // Only the menu id is carried over from the deep link.
    return AnimationFragment.getBundle(this.menuId)
}

// extension pour carreau
fun DeepLink.ThematicDeepLink.gridAnimationBundle(): Bundle {
    // The tile always opens with 2:3 thumbnails, an empty title and no third argument.
    return GridAnimationFragment.getBundle(ContentPagingDataType.Tile(tileId, ThumbnailType.THUMBNAIL_2_3), "", null)
}

/**
 * FR: Transforme un [DeepLink.SearchDeepLink] en un [Bundle] utilisable par le [SearchFragment] pour lancer la recherche.
 */
fun DeepLink.SearchDeepLink.searchBundle(): Bundle = SearchFragment.newInstance(query)

/**
 * FR: Transforme un [DeepLink.FipPlayerDeepLink] en un [Bundle] utilisable par le [FipPlayerFragment] pour lancer la lecture FIP.
 */
fun DeepLink.FipPlayerDeepLink.fipPlayerBundle(): Bundle {
    // Player and details deep links both build their data from content id and universe.
    val data = FipData(id = contentId, universe = universe)
    return FipPlayerFragment.create(data)
}

/**
 * FR: Transforme un [DeepLink.FipDetailsDeepLink] en un [Bundle] utilisable par le [FipDetailsFragment].
 */
fun DeepLink.FipDetailsDeepLink.fipDetailsBundle(): Bundle {
    val data = FipData(id = contentId, universe = universe)
    return FipDetailsFragment.create(data)
}

/**
 * FR: Transforme un [DeepLink.FipBonusDeepLink] en un [Bundle] utilisable par le [FipPlayerFragment] pour lancer la lecture Bonus.
 */
fun DeepLink.FipBonusDeepLink.fipPlayerBonusBundle(): Bundle {
    // Bonus playback is told apart by the fixed "BONUS" content name, and no universe is passed.
    val data = FipData(id = contentId, title = "BONUS")
    return FipPlayerFragment.create(data)
}

/**
 * FR: Transforme un [DeepLink.DirectTvByNameDeepLink] en un [Bundle] utilisable par la [LiveFragment] pour lancer l'ouverture d'une chaine tv à partir d'un nom.
 */
fun DeepLink.DirectTvByNameDeepLink.liveChannelBundle(): Bundle {
    // Opens a channel looked up by its name.
    return LiveFragment.createChannelNameArgs(channelName)
}

/**
 * FR: Transforme un [DeepLink.DirectTvByEpgIdDeepLink] en un [Bundle] utilisable par la [LiveFragment] pour lancer l'ouverture d'une chaine tv à partir d'un id epg.
 */
fun DeepLink.DirectTvByEpgIdDeepLink.liveBundle(): Bundle {
    // Opens a channel looked up by its EPG id.
    return LiveFragment.createArgs(channelEpgId)
}
