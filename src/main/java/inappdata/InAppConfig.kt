package inappdata

/** The in-app messaging settings InAppMessaging's builder requires; it holds none. */
class InAppConfig
