package unnamed;

import java.util.Map;

/**
 * Key-value string store; getAll exposes values with an unspecified type.
 */
public interface KeyValueStore2 {
    void remove(String key);

    void put(String key, String value);

    String getString();

    Map<String, ?> getAll();
}
