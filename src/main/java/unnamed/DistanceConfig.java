/*
 * A config source with one tunable threshold, which defaults to 5.
 */
package unnamed;

/** The proximity tunnel (type 16): the distance below which the phone counts as covered. */
public class DistanceConfig extends ConfigSource {
    public int distance = 5;
}
