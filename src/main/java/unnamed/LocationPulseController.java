/*
 * Shows the device location on an AMap map as a marker plus two filled circles, one of which grows
 * and resets on a timer to make a pulse. pulseAt clears any earlier pulse, builds a fixed halo
 * circle and a pulse circle at baseRadius, and starts a java.util.Timer whose PulseTask resizes
 * the pulse circle every 30 ms, measured from the shared animStartTime. onLocationChanged moves
 * the marker and both circles to each new fix, and the OrientationTracker is started and stopped
 * along with the marker. clearPulse and destroy tear down the timer, the circles and the marker.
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

public class LocationPulseController implements LocationListener3 {
   public final AMap map;
   public final Context context;
   public final Interpolator interpolator = new LinearInterpolator();
   public LatLng center;
   public CircleOptions haloOptions;
   public CircleOptions pulseOptions;
   /**
    * Radius given to both circles when pulseAt builds them; PulseTask reads it back from the pulse
    * circle as its starting radius.
    */
   public float baseRadius = 150.0F;
   public Timer pulseTimer;
   public TimerTask pulseTask;
   public Circle pulseCircle;
   public Circle haloCircle;
   /**
    * Uptime in ms when the current pulse cycle began; startPulse writes it on the caller's thread
    * and PulseTask resets it on the timer thread.
    */
   public long animStartTime;
   public Marker locationMarker;
   public OrientationTracker trackingHelper;

   public LocationPulseController(@NonNull Context context, AMap map) {
      this.map = map;
      this.context = context;
      this.trackingHelper = new OrientationTracker(context.getApplicationContext());
   }

   /**
    * These static accessors let the inner PulseTask read and reset animStartTime and read the
    * interpolator through the outer instance.
    */
   public static long getAnimStartTime(LocationPulseController controller) {
      return controller.animStartTime;
   }

   public static Interpolator getInterpolator(LocationPulseController controller) {
      return controller.interpolator;
   }

   public static long setAnimStartTime(LocationPulseController controller, long animStartTime) {
      controller.animStartTime = animStartTime;
      return animStartTime;
   }

   public final Marker createLocationMarker(LatLng position) {
      MarkerOptions options = new MarkerOptions();
      options.icon(BitmapDescriptorFactory.fromBitmap(loadScaledBitmap(this.context, R.drawable.navi_map_gps_locked, 48, 48)));
      // The centre anchor puts the middle of the 48 by 48 dp icon on the given position.
      options.anchor(0.5F, 0.5F);
      options.position(position);
      Marker marker = this.map.addMarker(options);
      marker.setTitle("mylocation");
      return marker;
   }

   public void startTracking() {
      if (this.trackingHelper != null) {
         this.trackingHelper.start();
      }

   }


   public void hideMarker() {
      if (this.locationMarker != null) {
         this.locationMarker.setVisible(false);
      }

      if (this.trackingHelper != null) {
         this.trackingHelper.stop();
      }
   }

   /**
    * Overwrites pulseTimer and pulseTask without cancelling earlier ones, so callers clear first,
    * as pulseAt does through clearPulse. animStartTime is set before scheduling so that the first
    * tick sees progress near zero.
    */
   public void startPulse(Circle circle) {
      this.pulseTimer = new Timer();
      this.animStartTime = SystemClock.uptimeMillis();
      this.pulseTask = new LocationPulseController.PulseTask(circle, 1000L);
      // The first run is immediate, then one run every 30 ms, which is about 33 radius updates per
      // second.
      this.pulseTimer.schedule(this.pulseTask, 0L, 30L);
   }

   public void stopTracking() {
      if (this.trackingHelper != null) {
         this.trackingHelper.stop();
      }

   }

   @Override
   public void onLocationChanged(Location location) {
      // Null fixes are ignored, and the center field is left unchanged; only the map objects move.
      if (location != null) {
         LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
         if (this.locationMarker != null) {
            this.locationMarker.setPosition(position);
         }

         if (this.haloCircle != null) {
            this.haloCircle.setCenter(position);
         }

         if (this.pulseCircle != null) {
            this.pulseCircle.setCenter(position);
         }
      }

   }

   /**
    * Cancels the task and then the timer, removes both circles from the map and nulls the options,
    * so the next pulseAt builds new options at its new center. Each step checks for null, so a
    * second call does nothing more.
    */
   public void clearPulse() {
      if (this.pulseTask != null) {
         this.pulseTask.cancel();
         this.pulseTask = null;
      }

      // A failure while cancelling the timer is logged so that the circles below are still
      // removed.
      try {
         if (this.pulseTimer != null) {
            this.pulseTimer.cancel();
            this.pulseTimer = null;
         }
      } catch (Throwable throwable) {
         Logger5.logThrowable(throwable);
      }

      if (this.pulseCircle != null) {
         this.pulseCircle.remove();
         this.pulseCircle = null;
      }

      if (this.haloCircle != null) {
         this.haloCircle.remove();
         this.haloCircle = null;
      }

      this.haloOptions = null;
      this.pulseOptions = null;
   }

   /**
    * Stops and drops the tracker, so later startTracking and showLocationMarker calls skip it,
    * then destroys the marker and tears down the pulse.
    */
   public void destroy() {
      if (this.trackingHelper != null) {
         this.trackingHelper.stop();
      }
      this.trackingHelper = null;
      if (this.locationMarker != null) {
         this.locationMarker.destroy();
         this.locationMarker = null;
      }

      this.clearPulse();
   }

   public void pulseAtCurrentLocation() {
      Location location = ServiceLocator.getService(LocationService2.class).getLastLocation(true);
      this.pulseAt(location.getLatitude(), location.getLongitude());
   }

   public final void pulseAt(double latitude, double longitude) {
      // Because clearPulse has just nulled the options and circles, every branch below runs and
      // both circles are rebuilt at the new center.
      this.clearPulse();
      this.center = new LatLng(latitude, longitude);
      if (this.haloOptions == null) {
         // The halo fill has a higher alpha than the pulse fill (0x4D against 0x33), and both use
         // a transparent zero-width stroke so only the fill shows.
         this.haloOptions = (new CircleOptions()).center(this.center).fillColor(Color.parseColor("#4D3D98FF")).radius((double)this.baseRadius).strokeColor(Color.argb(0, 0, 0, 0)).strokeWidth(0.0F);
      }

      if (this.pulseOptions == null) {
         this.pulseOptions = (new CircleOptions()).center(this.center).fillColor(Color.parseColor("#333D98FF")).radius((double)this.baseRadius).strokeColor(Color.argb(0, 0, 0, 0)).strokeWidth(0.0F);
      }

      if (this.haloCircle == null) {
         this.haloCircle = this.map.addCircle(this.haloOptions);
      }

      if (this.pulseCircle == null) {
         this.pulseCircle = this.map.addCircle(this.pulseOptions);
      }

      // Only the pulse circle is animated; the halo stays at baseRadius.
      this.startPulse(this.pulseCircle);
   }

   public void showLocationMarker(int zIndex) {
      Location location = ServiceLocator.getService(LocationService2.class).getLastLocation(true);
      // Reuses the existing marker unless it has been removed from the map, in which case a new
      // one is placed at the last location.
      if (this.locationMarker != null && !this.locationMarker.isRemoved()) {
         if (!this.locationMarker.isVisible()) {
            this.locationMarker.setVisible(true);
         }
      } else {
         this.locationMarker = this.createLocationMarker(new LatLng(location.getLatitude(), location.getLongitude()));
      }

      // The z-index is applied on every call, whether the marker was reused or newly created.
      this.locationMarker.setZIndex((float)zIndex);
      if (this.trackingHelper != null) {
         // The current marker is handed to the tracker before it starts, since the marker object
         // may just have been replaced.
         this.trackingHelper.updateMarker(this.locationMarker);
         this.trackingHelper.start();
      }

   }

   public static Bitmap loadScaledBitmap(Context context, int resId, int width, int height) {
      Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
      // Width and height arrive in dp and are converted to pixels before either path uses them.
      width = DimenUtil.dp2px(context, width);
      height = DimenUtil.dp2px(context, height);
      if (bitmap == null) {
         // Non-bitmap resources (e.g. vector drawables) are rendered onto a canvas
         Drawable drawable = context.getDrawable(resId);
         bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(bitmap);
         drawable.setBounds(0, 0, width, height);
         drawable.draw(canvas);
      }

      // A decoded bitmap is resized to the target pixel size here; a bitmap drawn from a drawable
      // already has that size.
      bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
      return bitmap;
   }

   /**
    * Grows the given circle from the radius it had at construction, reading the cycle start from
    * the outer animStartTime.
    */
   public class PulseTask extends TimerTask {
      public double startRadius;
      public Circle circle;
      public long durationMillis = 1000L;

      public PulseTask(Circle circle, long durationMillis) {
         this.circle = circle;
         this.startRadius = circle.getRadius();
         // A duration that is not positive keeps the 1000 ms default, so the progress division
         // never divides by zero.
         if (durationMillis > 0L) {
            this.durationMillis = durationMillis;
         }

      }

      @Override
      public void run() {
    	 // Exceptions are caught and logged because an uncaught one would end the Timer thread and
    	 // stop all later ticks.
    	 try {
	         long now = SystemClock.uptimeMillis();
	         // Example with the 1000 ms duration and a start radius of 150: at 500 ms progress is
	         // 0.5, and the linear interpolation gives 150 * 1.5 = 225; at 2000 ms the radius
	         // reaches 450.
	         float progress = (float)(now - LocationPulseController.this.animStartTime) / (float)this.durationMillis;
	         double radius = this.startRadius * (double)(LocationPulseController.getInterpolator(LocationPulseController.this).getInterpolation(progress) + 1.0F);
	         this.circle.setRadius(radius);
	         // Restart the cycle once the radius has grown past three times its start
	         if (progress > 2.0F) {
	            // After the reset, the next tick sees progress near zero, so the radius drops back
	            // to about 150 and grows again, giving a cycle of roughly two seconds.
	            LocationPulseController.setAnimStartTime(LocationPulseController.this, SystemClock.uptimeMillis());
	         }
    	 } catch(Throwable throwable) {
            Logger5.logThrowable(throwable);
    	 }

      }
   }
}
