/*
 * Plain data holder for one configurable item's metadata, with public fields; priority is -1 until
 * set.
 */
package unnamed;

public class ConfigEntry {
    public String title;

    public String url;

    public String name;

    public String version;

    public String packageName;

    public String iconUrl;

    public String description;

    public String itemId;

    public boolean enabled;

    public boolean hidden;

    public int priority = -1;

    public String type;
}
