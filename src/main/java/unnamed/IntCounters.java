/*
 * Holds two process-wide static int counters, both starting at zero.
 */
package unnamed;

public class IntCounters {
    public static int firstCount;

    public static int secondCount;
}
