package monitoring

import serviceapi.ServiceMonitor

/** Service monitoring over the given monitor. */
class MonitoringService(val monitor: ServiceMonitor)
