/*
 * Mutable string key and value pair; the fields are public and also exposed through getters.
 */
package unnamed;

public class KeyValue {
    public String key;
    public String value;
    
    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
    
    public String getValue() {
        return this.value;
    }
    
    public String getKey() {
        return this.key;
    }
}
