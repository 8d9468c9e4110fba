/*
 * Collects a resource path, which defaults to "/", and header fields that a LinkedHashMap keeps in
 * insertion order.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** The client's opening handshake: the resource path and header fields. */
public class ClientHandshakeBuilder implements Handshakedata {
    private String resourcePath = "/";
    public final Map<String, String> fields = new LinkedHashMap<>();

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    /**
     * Putting a name that is already present replaces its value and keeps its place; names are
     * case-sensitive, and getFieldValue returns null for absent ones.
     */
    public void put(String name, String value) {
        fields.put(name, value);
    }

    @Override
    public String getFieldValue(String name) {
        return fields.get(name);
    }
}
