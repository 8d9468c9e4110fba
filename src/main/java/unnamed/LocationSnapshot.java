/*
 * Mutable holder pairing a Location with a long time; set replaces both at once, and the location
 * may be null.
 */
package unnamed;

import android.location.Location;

import androidx.annotation.Nullable;

/**
 * 位置快照
 */
public class LocationSnapshot {
  public Location location;
  public long time;

  public long getTime() {
    return time;
  }

  @Nullable
  public Location getLocation() {
    return location;
  }

  public void set(Location location, long time) {
    this.location = location;
    this.time = time;
  }
  
}
