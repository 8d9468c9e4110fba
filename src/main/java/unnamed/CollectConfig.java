/*
 * A tunnel config that also holds the list of sensors to record, which starts empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The sensor tunnel (type 8): the sensors to record. */
public class CollectConfig extends ConfigSource {
    public final List<SensorConfig> sensors = new ArrayList<>();
}
