/*
 * Holds resource ids for the CDN sync's texts as @JvmField statics, so Java code reads them as
 * plain fields without getters; the last two entries are compile-time values instead of resources.
 */
package core.sfr

import com.beltenia.rmcbfmplay.R

/**
 * String resources of the CDN sync (service names, URL parts and event names).
 */
object SplashStrings {
    /**
     * Each of these is an int resource id, and its text is resolved through a Context.
     */
    @JvmField val LIST_SERVICE_NAME = R.string.sfr_list_service_name
    @JvmField val LIST_PARAM_FORMAT = R.string.sfr_list_param_format
    @JvmField val MORE_INFO_SERVICE_NAME = R.string.sfr_more_info_service_name
    @JvmField val PICTURE_SERVICE_NAME = R.string.sfr_picture_service_name
    @JvmField val PICTURE_PARAM_FORMAT = R.string.sfr_picture_param_format
    @JvmField val SETTINGS_SERVICE_NAME = R.string.sfr_settings_service_name
    @JvmField val DOWNLOAD_URI_FORMAT = R.string.sfr_download_uri_format
    @JvmField val moreInfoEventType = R.string.sfr_more_info_event_type
    @JvmField val splashEventType = R.string.sfr_splash_event_type
    @JvmField val errorEventKey = R.string.sfr_error_event_key
    @JvmField val splashUpdatedKeyFormat = R.string.sfr_splash_updated_key_format
    @JvmField val splashNotUpdatedEventKey = R.string.sfr_splash_not_updated_event_key
    @JvmField val splashVersionValueFormat = R.string.sfr_splash_version_value_format
    @JvmField val reportSubjectFormat = R.string.sfr_report_subject_format
    @JvmField val reportEventKey = R.string.sfr_report_event_key
    @JvmField val reportBodyFormat = R.string.sfr_report_body_format
    @JvmField val reportBodyHeader = R.string.sfr_report_body_header
    @JvmField val reportLineFormat = R.string.sfr_report_line_format
    /**
     * Unlike the ids above, reportTag and reportNotificationId are literal constants inlined at
     * compile time, and reading them needs no Context.
     */
    const val reportTag = "sfr_report"
    const val reportNotificationId = 4242
}
