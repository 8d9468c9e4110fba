/*
 * Groups the device identifier getters; getDeviceId is only an alias, so implementers override
 * getDeviceIdentifier.
 */
package unnamed;

/** The device's identifiers. */
public interface DeviceIdProvider {
    /** The device id: the IMEI-based diu, else the adiu. */
    String getDeviceIdentifier();

    /** The same id under the name request code uses. */
    default String getDeviceId() {
        return getDeviceIdentifier();
    }

    String getAdiu();

    String getDiu();

    String getMacAddress();

    /** The encrypted device summary (model, network, carrier...). */
    String buildInfoString();
}
