package drm2

/** Outcome of the device DRM check: Widevine usable, absent, or the check failed (timeout, error). */
enum class DrmStatus { OK, NOT_SUPPORTED, FAILURE }
