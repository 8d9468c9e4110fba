package unnamed;

import java.util.Map;

public interface KeyValueStore2  {
    String getName();

    void put(String key, String value);

    void remove(String key);

    /**
     * Values come back wildcard-typed even though put only accepts strings.
     */
    Map<String, ?> getAll();
}
