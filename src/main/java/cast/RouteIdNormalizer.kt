package cast

// Strips the Cast media route provider prefixes from a route id.
fun String.normalizeRouteId(): String =
        removePrefix("com.google.android.gms/.cast.media.CastMediaRouteProviderService_Persistent:")
                .removePrefix("com.google.android.gms/.cast.media.CastMediaRoute2ProviderService_Persistent:")
