/*
 * Extends ConfigSource with a single public string that stays empty until it is set.
 */
package unnamed;

/** The NMEA tunnel (type 4): the NMEA sentence kinds to record. */
public class NmeaConfig extends ConfigSource {
    public String nmea = "";
}
