/*
 * Unless items are passed in, they are derived from the options: only available options with a
 * playable offer, kept in their original order.
 */
package playable

/** The options a content is offered with, and the items they can be played as (by default, one per available option with a playable offer). */
class PlayableCatalog(
    val options: List<ProductBase>,
    val items: List<PlayableItem> = options.filter { it.isAvailable() && it.findPlayableOffer() != null }.mapNotNull {
        // A replay option supplies its store and a product option its category as the item's
        // store; options of any other type are dropped.
        when (it) {
            is app.replay.ContentOption -> PlayableItem(PlayableContext.REPLAY, it.store, it)
            is app.catalog.option.ContentOptionProduct -> PlayableItem(PlayableContext.VOD, it.category, it)
            else -> null
        }
    },
    /** The content's coming broadcasts on the channels. */
    val broadcastItems: List<BroadcastOnItem> = emptyList(),
)
