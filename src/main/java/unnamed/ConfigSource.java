/*
 * Plain fields: size starts at 20 records, and type and signal start at 0 until set.
 */
package unnamed;

/**
 * One collector ("tunnel") of the ice gather cloud config: its type, how many records it keeps
 * (size) and its signal source mode (signal).
 */
public class ConfigSource {
    public int type;
    public int size = 20;
    public int signal;
}
