/*
 * Starts the real app, feeds it GPS fixes through Robolectric's location manager and checks that
 * the my-location marker and its circle follow each fix while location is running. Once
 * stopLocation is called, a later fix leaves the marker where it was.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.valdevia.activity.AppLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The device's fixes reach the running app's location service and move the my-location marker. */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    private AMap map;

    @Before
    public void setUp() {
        AppLauncher.grantStartPermissions();
        map = AppLauncher.launch().get().getMap();
    }

    @After
    public void tearDown() {
        AppLauncher.reset();
    }

    private static void fix(double lat, double lon) {
        // Moves the main looper's clock two seconds ahead before each fix, so successive fixes
        // carry later times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The simulated fix goes to the registered listeners; the idle that follows runs whatever
        // they posted to the main thread.
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fixMovesTheMyLocationMarkerUntilLocationStops() {
        LocationService2 locations = ServiceLocator.getService(LocationService2.class);
        locations.startLocation();
        fix(39.90, 116.40);
        // The marker is looked up only after this visibility config, which has both visibility
        // values set to 1.
        ServiceLocator.getService(MapProvider.class).applyVisibilityConfig("{\"visibility\":1,\"annotationViewVisibility\":1}");
        Marker marker = map.markers.get(map.markers.size() - 1);
        assertEquals("mylocation", marker.getTitle());
        assertEquals(116.40, marker.getPosition().longitude, 1e-9);

        fix(39.95, 116.50);
        assertEquals(39.95, marker.getPosition().latitude, 1e-9);
        // The last circle drawn follows the fix along with the marker.
        assertEquals(116.50, map.circles.get(map.circles.size() - 1).getCenter().longitude, 1e-9);
        assertEquals(39.95, locations.getLastLocation(true).getLatitude(), 1e-9);

        locations.stopLocation();
        // After stopLocation this fix must not move the marker, so its latitude stays 39.95.
        fix(40.00, 116.60);
        assertEquals(39.95, marker.getPosition().latitude, 1e-9);
    }
}

