/*
 * Three calls: start and stop the source, and set the marker it turns.
 */
package unnamed;

import com.amap.api.maps.model.Marker;

/**
 * A heading source that turns the location marker.
 */
public interface SensorListener {
    void start();

    void stop();

    void setMarker(Marker marker);
}
