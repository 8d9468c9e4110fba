/*
 * Sends each step to EventLogger under "fourInOne" as the step number, a space, then the data's
 * string form, so null data is logged as "null".
 */
package unnamed;

/** Counts the steps of the tenant ("four in one") switch: 1 logout, 5 switch asked. */
public final class FourInOneStats {
    private FourInOneStats() {
    }

    public static void report(int step, Object data) {
        EventLogger.log("fourInOne", step + " " + data);
    }
}
