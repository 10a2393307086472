/*
 * Holds two literal IDs and one plurals entry as non-final static fields.
 */
package app.res;

public abstract class TertiaryResIds {

    public static int tertiaryResA = 2131886080;
    public static int tertiaryResB = 2131886091;
    public static int connectedDevicesCount = R.plurals.connected_devices_count;
}
