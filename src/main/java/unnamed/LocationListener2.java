package unnamed;

/**
 * The listener the location service keeps for its owner (set and read back only).
 */
public interface LocationListener2 {
}
