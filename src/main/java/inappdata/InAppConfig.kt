package inappdata

/** In-app messaging settings; the application keeps the defaults. */
class InAppConfig
