/*
 * Scan settings for the Bluetooth collection, holding only its scan interval.
 */
package unnamed;

/** The Bluetooth scan tunnel (type 9); the scan interval is the host's default (0). */
public class BluetoothConfig extends ConfigSource {
    public long scanInterval;
}
