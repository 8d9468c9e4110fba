/*
 * Reads and stores a floating window's x and y position under one info entry in a key-value store,
 * defaulting to 15 and 600 when unset. setPosition writes both coordinates through the same
 * holder.
 */
package unnamed;

public class TaxiFloatingWindowConfig {

    public static String infoKey = "taxiFloatingWindowInfo";

    public static String xKey = "taxiFloatingWindowX";

    public static String yKey = "taxiFloatingWindowY";

    public static int getX() {
        return ServiceLocator.getService(KeyValueStore3.class).get(infoKey).getInt(xKey, 15);
    }

    public static int getY() {
        return ServiceLocator.getService(KeyValueStore3.class).get(infoKey).getInt(yKey, 600);
    }

    public static void setPosition(int x, int y) {
        ConfigStore holder = ServiceLocator.getService(KeyValueStore3.class).get(infoKey);
        holder.putInt(xKey, x);
        holder.putInt(yKey, y);
    }

}
