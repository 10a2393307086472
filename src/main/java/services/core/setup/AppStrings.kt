package services.core.setup

/** String resources the core services put in their events. */
object AppStrings {
    val lockEventType = R.string.sc_lock_event_type
    val lockEventKey = R.string.sc_lock_event_key
    val masterStatusKey = R.string.sc_lock_master_status_key
    val groupStatusKey = R.string.sc_lock_group_status_key_format
    val actionLock = R.string.sc_lock_action_lock
    val actionDone = R.string.sc_lock_action_done
    val actionReset = R.string.sc_lock_action_reset
    val actionFree = R.string.sc_lock_action_free
    val actionReserve = R.string.sc_lock_action_reserve
    val actionResetIfIdle = R.string.sc_lock_action_reset_if_idle
    val pushConfigAirBrakeMessageDeleteEmptyToken = R.string.sc_push_config_message_delete_empty_token
    val pushConfigAirBrakeMessageCreationToken = R.string.sc_push_config_message_creation_token
    val pushConfigAirBrakeMessageMigrationToken = R.string.sc_push_config_message_migration_token
    val airBrakeTypeError = R.string.sc_air_brake_type_error
    val pushConfigAirBrakeSystemKey = R.string.sc_push_config_system_key
    val configurationEventType = R.string.sc_configuration_event_type
    val configurationGroupEnabledKey = R.string.sc_configuration_group_enabled_key
    val configurationGroupErrorKey = R.string.sc_configuration_group_error_key
    val eventType = R.string.sc_app_event_type
    val eventKey = R.string.sc_app_exit_key
    val referrerKey = R.string.sc_app_referrer_key
    val previousIdKey = R.string.sc_app_previous_id_key
    val currentIdKey = R.string.sc_app_current_id_key
    val appInfoEventType = R.string.sc_app_info_event_type
    val installSourceKey = R.string.sc_app_install_source_key
    val signatureKey = R.string.sc_app_signature_key
    val abiListKey = R.string.sc_app_abi_list_key
    val abiCountKey = R.string.sc_app_abi_count_key
}
