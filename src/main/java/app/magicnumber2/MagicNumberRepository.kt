package app.magicnumber2

/** The key exchange used for the requester's encryption type. */
class MagicNumberRepository(val keyExchange: PlayableContext)
