/*
 * Plain fields; unset ones keep Java defaults: type 0, interval 0, event 0, cache false.
 */
package unnamed;

/**
 * One sensor of the sensor tunnel: its type, its sampling interval in microseconds, event 0 for a
 * continuous sensor or 1 for a trigger sensor, and cache, whether it keeps recording while
 * gathering is paused.
 */
public class SensorConfig {
    public int type;
    public int interval;
    public int event;
    public boolean cache;
}
