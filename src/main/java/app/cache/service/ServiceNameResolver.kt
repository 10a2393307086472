package app.cache.service

object ServiceNameResolver {
    
    /**
     * Builds a service name from [endPoint]: "cdn" or [defaultServiceNamePrefix],
     * followed by the environment ("fut", "dev", "int") and the platform suffix
     * ("_rbp", "_stb") found in it.
     * 
     * Example usage:
     * ```
     * ServiceNameResolver.buildServiceName("sekai", "https://sekai.example.com") // => "sekai"
     * ServiceNameResolver.buildServiceName("sekai", "https://sekai-dev.example.com") // => "sekaidev"
     * ```
     */
    fun buildServiceName(defaultServiceNamePrefix: String, endPoint: String): String {
        // A "cdn." endpoint overrides the given prefix.
        val prefix = when {
            endPoint.contains("cdn.") -> "cdn"
            else -> defaultServiceNamePrefix
        }
        // The first matching check wins, so "-fut." takes precedence over "-dev." and "-int."; no
        // match leaves the environment empty.
        val environment = when {
            endPoint.contains("-fut.")-> "fut"
            endPoint.contains("-dev.")-> "dev"
            endPoint.contains("-int.")-> "int"
            else -> ""
        }
        val region = when {
            endPoint.contains("partnertv.example")-> "_rbp"
            endPoint.contains("-stb")-> "_stb"
            else -> ""
        }
        return prefix + environment + region
    }
}
