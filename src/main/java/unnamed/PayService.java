package unnamed;

/**
 * Provisional (the pay work owns it): only the member the device info asks for.
 */
public interface PayService {
    String getAliPayVersion();
}
