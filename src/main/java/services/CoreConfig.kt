package services

/** Remote-config defaults the application hands the core services (string values by key). */
data class CoreConfig(val strings: Map<String, String> = emptyMap())
