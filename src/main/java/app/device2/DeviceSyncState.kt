/*
 * Declaration order fixes the ordinals: DELETING 0, SUCCESS 1, ERROR 2.
 */
package app.device2

/**
 * Progress of a device dissociation, kept on the listed [Device2] while the delete call runs.
 */
enum class DeviceSyncState {
    DELETING,
    SUCCESS,
    ERROR
}
