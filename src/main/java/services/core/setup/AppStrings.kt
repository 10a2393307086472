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
}
