/*
 * Parses the three switch values from JSON. Missing keys read as 0, and bad JSON leaves all fields
 * at 0, which keeps both switches off.
 */
package unnamed;

import org.json.JSONObject;

/** The CRO cloud switch and memory control: croEnable, croMMControl and croMMLimitAnd (MB). */
public class MemoryConfig {
    public int enable;
    public int memoryControl;
    public long limitMb;

    public static MemoryConfig fromJson(String json) {
        MemoryConfig c = new MemoryConfig();
        try {
            JSONObject o = new JSONObject(json);
            c.enable = o.optInt("croEnable");
            c.memoryControl = o.optInt("croMMControl");
            c.limitMb = o.optLong("croMMLimitAnd");
        } catch (Exception ignored) {
        }
        return c;
    }

    public boolean isEnabled() {
        // Only exactly 1 turns the switch on; 2 or -1 count as off.
        return enable == 1;
    }

    public boolean isMemoryControlEnabled() {
        return memoryControl == 1;
    }
}
