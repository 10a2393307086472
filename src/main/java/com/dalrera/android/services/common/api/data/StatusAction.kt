package com.dalrera.android.services.common.api.data

/**
 * Any of the different action available at the status service level providing a description
 * of the state of the device application.
 */
enum class StatusAction(val value: Int) {
    /** No action required, all is good */
    ACTION_OK(0),
    /** Should just work */
    ACTION_SHOULD_WORK(value = 1),
    /** Upgrade is recommended */
    ACTION_UPGRADE_MODE_RECOMMENDED(2),
    /** Upgrade is mandatory, you need to install the new version  */
    ACTION_UPGRADE_MODE_MANDATORY(3),
    /** Device is not compatible */
    ACTION_NOT_COMPATIBLE(4)
}
