package unnamed;

/**
 * Provisional (the network work owns it): the device ids the app sends.
 */
public interface DeviceIdProvider {
    String getAdiu();

    String getDiu();
}
