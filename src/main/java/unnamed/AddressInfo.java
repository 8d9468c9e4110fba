/*
 * Immutable holder of three strings set once in the constructor: the adcode, the city name and the
 * address; the getters return them as given, null included.
 */
package unnamed;

/** The address of a location as the location service resolves it. */
public class AddressInfo {
    private final String adcode;
    private final String cityName;
    private final String address;

    public AddressInfo(String adcode, String cityName, String address) {
        this.adcode = adcode;
        this.cityName = cityName;
        this.address = address;
    }

    public String getAdcode() {
        return adcode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAddress() {
        return address;
    }
}
