/*
 * An empty final class that PlayerListener passes to onDeviceStateChanged.
 */
package app.player;

public final class DeviceState {
}
