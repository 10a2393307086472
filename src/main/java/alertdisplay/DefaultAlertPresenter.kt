package alertdisplay

import app.alerting.Alerting

/** Presents alerts through the alerting adapter in place when it is made (the default one). */
class DefaultAlertPresenter : Alerting.AdapterFactory by Alerting.factory
