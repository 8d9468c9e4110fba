/*
 * Supplies the city code, the ad code and a permission flag from the driver's location state.
 */
package unnamed;

/** The driver's location state the CRO manager needs. */
public interface FifthModule {
    String getCityCode();

    String getAdCode();

    boolean hasPermission();
}
