package unnamed;

import java.util.Map;

/**
 * Key-value string store; getAll exposes values with an unspecified type.
 */
public interface KeyValueStore2 {
    String getName();

    void remove(String key);

    void put(String key, String value);

    String getString();

    /**
     * Values come back wildcard-typed even though put only accepts strings.
     */
    Map<String, ?> getAll();

    /** The directory the store's files (and the CRO config) go in. */
    String getDirPath();
}
