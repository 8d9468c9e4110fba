package unnamed;

import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * Provisional (the route preview work owns it): an extra line drawn with a route, its points,
 * colour and width.
 */
public class PolylineOption {
    public List<LatLng> points;
    public int color;
    public float width;
}
