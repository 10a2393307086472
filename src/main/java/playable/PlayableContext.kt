package playable

/** How an item is offered: live channel, pack, replay, subscription or rental/purchase. */
enum class PlayableContext { LIVE, PACK, REPLAY, SVOD, VOD }
