/*
 * Device events listener that makes the expanded activity redisplay the device name each time the
 * name changes.
 */
package cast.ui;

import devices.DeviceEvents;

final class DeviceNameListener extends DeviceEvents.Listener {
    final ExpandedActivity activity;

    DeviceNameListener(ExpandedActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onDeviceNameChanged() {
        ExpandedActivity.updateDeviceName(activity);
    }
}
