/*
 * Holds one location with a millisecond timestamp; the timestamp stays 0 until a setter runs, and
 * setLocationNow stamps the current wall-clock time.
 */
package unnamed;

import android.location.Location;

public class LocationCache {
	public Location location;
	public long timestamp;

	public long getTimestamp() {
		return this.timestamp;
	}

	public Location getLocation() {
		return this.location;
	}

	public void setLocation(final Location location, final long timestamp) {
		this.location = location;
		this.timestamp = timestamp;
	}

	public void setLocationNow(final Location location) {
		this.location = location;
		this.timestamp = System.currentTimeMillis();
	}
}
