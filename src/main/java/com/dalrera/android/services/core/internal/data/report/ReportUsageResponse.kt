package com.dalrera.android.services.core.internal.data.report

/** The backend's answer to a realtime-tag report (rt/v1/reporttags); callers only check that one came. */
class ReportUsageResponse
