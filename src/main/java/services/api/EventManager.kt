package services.api

import app.report.callback.ReportCallback

/** Where the services the application starts report their events; handed to them by the callbacks. */
interface EventManager : ReportCallback
