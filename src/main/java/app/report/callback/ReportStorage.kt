package app.report.callback

/** Where a service's reports are kept (SettingsStore.getStorage); no caller reads members of it. */
interface ReportStorage
