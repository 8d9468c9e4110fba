package unnamed;

/**
 * The navigation map's location feed.
 */
public interface LocationService3 {
    void stop();

    String getVersion();
}
