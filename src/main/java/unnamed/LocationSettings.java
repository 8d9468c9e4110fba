/*
 * Plain settings fields: empty strings and an interval of 2000 until they are set.
 */
package unnamed;

/** The upload tunnel (type 7): network location version, source, licence and interval. */
public class LocationSettings extends ConfigSource {
    public String version = "";
    public String source = "";
    public String license = "";
    public int interval = 2000;
}
