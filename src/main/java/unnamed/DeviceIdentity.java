/*
 * Declares accessors for user and device identity values, such as model, hardware ids, carrier and
 * OS version, plus a support flag.
 */
package unnamed;

/**
 * Provides device identity information.
 */
public interface DeviceIdentity {
    String getUserId();
    String getVersion();
    boolean isSupported();
    String getDeviceModel();
    String getImei();
    String getMacAddress();
    String getCarrierName();
    String getOsVersion();
    String getNetworkName();
    String getSerialNumber();
}
