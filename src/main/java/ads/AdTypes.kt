package ads

/** Ad server environments. */
enum class AdEnvironment { PROD, DEMO, FUT }

/** Who serves the ads. */
enum class AdProvider { FREEWHEEL }

/** The ad SDK in use. */
enum class AdSdk { FREEWHEEL }
