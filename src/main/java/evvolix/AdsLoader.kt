package evvolix

/** The ads loader a player configuration hands to the player; [AdListenerRegistry] adds what the player drives. */
interface AdsLoader
