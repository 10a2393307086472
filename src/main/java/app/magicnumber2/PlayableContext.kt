package app.magicnumber2

/** The key exchange a requester offers (none, or an RSA key pair). */
interface PlayableContext
