/*
 * Holds an inclusive zoom range as two public, mutable bounds.
 */
package unnamed;

/**
 * The zoom range an overlay is shown in.
 */
public class LevelVisibility {
    public double minLevel;
    public double maxLevel;

    public LevelVisibility(double minLevel, double maxLevel) {
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
    }

    public boolean isVisibleAt(float zoom) {
        // Both ends are inclusive: a range of 3 to 10 shows at zoom 3 and 10, but not at 10.5.
        return zoom >= minLevel && zoom <= maxLevel;
    }
}
