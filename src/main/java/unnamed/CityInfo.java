/*
 * Read-only accessors for the driver's login readiness, city code and current order.
 */
package unnamed;

/** The driver's state the security manager needs: login, city and current order. */
public interface CityInfo {
    boolean isLoginReady();

    String getCityCode();

    String getOrderId();

    int getOrderState();
}
