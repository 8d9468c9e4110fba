package unnamed;

/**
 * One POI of the location service's last search.
 */
public class PoiDetail {
}
