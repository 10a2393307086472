package playable

/** The options a content is offered with, and the items they can be played as. */
class PlayableCatalog(
    val options: List<ProductBase>,
    val items: List<PlayableItem> = emptyList(),
    /** The content's coming broadcasts on the channels. */
    val broadcastItems: List<BroadcastOnItem> = emptyList(),
)
