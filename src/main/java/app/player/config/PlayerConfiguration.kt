package app.player.config

/** Settings a player host may supply in place of the default [SourceSelector]. */
interface PlayerConfiguration : SourceSelector
