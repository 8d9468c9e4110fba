/*
 * Shows the device position on an AMap as a marker and as two translucent circles sharing one
 * center, with the inner circle pulsing on a Timer thread. showCurrentLocation and
 * showAccuracyCircle tear down any previous circles and pulse, then rebuild them at the new
 * center. showLocationMarker creates or re-shows the marker and hands it to the compass sensor.
 * onLocationChanged moves whichever of these objects exist. pulseStartTime is shared state:
 * startPulse sets it on the caller's thread and PulseTask reads and resets it on the timer thread.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.autonavi.utils.device.DimenUtil;
import com.valdevia.lbs.map.core.R;

import java.util.Timer;
import java.util.TimerTask;

public class LocationPulseOverlay implements LocationListener {
    public final Context context;
    public Circle innerCircle;
    public TimerTask pulseTask;
    public long pulseStartTime;
    public CompassSensor compassSensor;
    public CircleOptions outerCircleOptions, innerCircleOptions;
    public final AMap map;
    public Circle outerCircle;
    public Timer timer;
    public Marker locationMarker;
    public final Interpolator interpolator;
    public LatLng center;
    public float circleRadius;

    public LocationPulseOverlay(@NonNull Context ctx, AMap aMap) {
        interpolator = new LinearInterpolator();
        circleRadius = 150f;
        this.map = aMap;
        this.context = ctx;
        compassSensor = new CompassSensor(ctx.getApplicationContext());
    }

    /**
     * Both branches return a bitmap scaled to the dp size converted to pixels, so a 48 dp request
     * on a density-2 screen gives 96×96.
     */
    public static Bitmap createMarkerBitmap(Context context, int drawableResId, int wDp, int hDp) {
        Bitmap original = BitmapFactory.decodeResource(context.getResources(), drawableResId);
        final int w = DimenUtil.dp2px(context, wDp);
        final int h = DimenUtil.dp2px(context, hDp);

        // Non-bitmap resources (e.g. vector drawables) are rendered onto a canvas instead
        if (original == null) {
            // decodeResource gives null when the resource is not a raster image, so the drawable
            // is drawn into a blank bitmap of the target size instead.
            Drawable drawable = context.getDrawable(drawableResId);
            var output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            var canvas = new Canvas(output);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            return Bitmap.createScaledBitmap(output, w, h, true);
        }

        return Bitmap.createScaledBitmap(original, w, h, true);
    }

    /**
     * This runs the task immediately and then every 30 ms, with a 1000 ms cycle length; it does
     * not cancel an earlier timer itself, which is why showAccuracyCircle calls stopPulse first.
     */
    public void startPulse(Circle circle) {
        timer = new Timer();
        pulseStartTime = SystemClock.uptimeMillis();
        pulseTask = new PulseTask(circle, 1000L);
        timer.schedule(pulseTask, 0L, 30L);
    }

    public void startCompass() {
        if (compassSensor != null) {
            compassSensor.start();
        }
    }

    public void hideLocationMarker() {
        if (locationMarker != null) {
            locationMarker.setVisible(false);
        }
        if (compassSensor != null) {
            compassSensor.stop();
        }
    }

    public void showLocationMarker(int zIndex) {
        LocationProvider provider = ServiceLocator.get(LocationProvider.class);
        Location location = provider.getLastLocation(true);

        // The location is read only to place a newly created marker. An existing marker keeps its
        // position, which onLocationChanged updates.
        if (locationMarker == null || locationMarker.isRemoved()) {
            locationMarker = createLocationMarker(new LatLng(location.getLatitude(), location.getLongitude()));
        } else if (!locationMarker.isVisible()) {
            locationMarker.setVisible(true);
        }

        locationMarker.setZIndex(zIndex);

        if (compassSensor != null) {
            compassSensor.setLocationMarker(locationMarker);
            compassSensor.start();
        }
    }

    /**
     * The options are cleared together with the circles because each options object carries the
     * old center. The next showAccuracyCircle must therefore build fresh ones.
     */
    public void stopPulse() {
        if (pulseTask != null) {
            pulseTask.cancel();
            pulseTask = null;
        }
        // Timer.cancel is wrapped so that a failure there is logged and the circles below are
        // still removed.
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Throwable e) {
            ErrorLogger.logError(e);
        }
        if (innerCircle != null) {
            innerCircle.remove();
            innerCircle = null;
        }
        if (outerCircle != null) {
            outerCircle.remove();
            outerCircle = null;
        }
        outerCircleOptions = null;
        innerCircleOptions = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null location is ignored. The center field is not updated here, only the map objects
        // that already exist.
        if (location != null) {
            var pos = new LatLng(location.getLatitude(), location.getLongitude());
            if (locationMarker != null) {
                locationMarker.setPosition(pos);
            }
            if (outerCircle != null) {
                outerCircle.setCenter(pos);
            }
            if (innerCircle != null) {
                innerCircle.setCenter(pos);
            }
        }
    }

    public final Marker createLocationMarker(LatLng pos) {
        var mOptions = new MarkerOptions();
        mOptions.icon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(context, R.drawable.navi_map_gps_locked, 48, 48)));
        mOptions.anchor(0.5f, 0.5f);
        mOptions.position(pos);
        var mark = map.addMarker(mOptions);
        mark.setTitle("mylocation");
        return mark;
    }

    /**
     * The compass is stopped before the sensor reference is dropped, so later stopCompass or
     * startCompass calls become no-ops.
     */
    public void destroy() {
        stopCompass();
        compassSensor = null;
        if (locationMarker != null) {
            locationMarker.destroy();
            locationMarker = null;
        }
        stopPulse();
    }

    public void stopCompass() {
        if (compassSensor != null) {
            compassSensor.stop();
        }
    }

    public final void showAccuracyCircle(double lat, double lng) {
        // Because stopPulse nulls the options and circles, every call rebuilds both at the new
        // center with radius circleRadius (150 by default). The outer fill alpha is 0x4D and the
        // inner is 0x33, and strokes are fully transparent.
        stopPulse();
        center = new LatLng(lat, lng);

        if (outerCircleOptions == null) {
            outerCircleOptions = new CircleOptions()
                    .center(center)
                    .fillColor(Color.parseColor("#4D3D98FF"))
                    .radius(circleRadius)
                    .strokeColor(Color.argb(0, 0, 0, 0))
                    .strokeWidth(0f);
        }
        if (innerCircleOptions == null) {
            innerCircleOptions = new CircleOptions()
                    .center(center)
                    .fillColor(Color.parseColor("#333D98FF"))
                    .radius(circleRadius)
                    .strokeColor(Color.argb(0, 0, 0, 0))
                    .strokeWidth(0f);
        }
        if (outerCircle == null) {
            outerCircle = this.map.addCircle(outerCircleOptions);
        }
        if (innerCircle == null) {
            innerCircle = this.map.addCircle(innerCircleOptions);
        }
        // Only the inner circle pulses, so the outer one stays at the base radius while the inner
        // one grows past it.
        startPulse(innerCircle);
    }

    public void showCurrentLocation() {
        var provider = ServiceLocator.get(LocationProvider.class);
        var location = provider.getLastLocation(true);
        showAccuracyCircle(location.getLatitude(), location.getLongitude());
    }

    /**
     * baseRadius is captured once at construction, so the growth is always relative to the radius
     * the circle had when the pulse started. A non-positive duration falls back to 1000 ms.
     */
    public class PulseTask extends TimerTask {
        public Circle circle;
        public long duration = 1000L;
        public double baseRadius;

        public PulseTask(Circle circle, long duration) {
            this.circle = circle;
            baseRadius = circle.getRadius();
            if (duration > 0) {
                this.duration = duration;
            }
        }

        // Grows the circle from its base radius; restarts the cycle after two durations
        @Override
        public void run() {
            try {
                // LinearInterpolator returns its input unclamped. With base 150 and duration 1000,
                // elapsed 0.5 gives 225, 1.5 gives 375, and values just past 2.0 give about 450
                // before the reset.
                float elapsed = (float) (SystemClock.uptimeMillis() - pulseStartTime) / duration;
                double newRadius = baseRadius * (interpolator.getInterpolation(elapsed) + 1.0f);
                circle.setRadius(newRadius);
                if (elapsed > 2.0f) {
                    // Resetting the start time restarts the growth from the base radius on the
                    // next tick, about 30 ms later.
                    pulseStartTime = SystemClock.uptimeMillis();
                }
            } catch (Throwable t) {
                ErrorLogger.logError(t);
            }
        }
    }
}
