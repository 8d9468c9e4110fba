/*
 * Wraps the network locator so that one start issues a single request for updates and the first
 * fix stops it. The listening flag keeps start and stop from requesting or removing twice, and the
 * interval is read from the settings passed in.
 */
package unnamed;

import com.amap.location.support.AmapContext;
import com.amap.location.support.bean.AmapFps;
import com.amap.location.support.bean.location.AmapLocationNetwork;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.nl.NetworkLocationListener;

public class NetworkLocationProvider {
	public LocationSettings config;
	public AmapLooper looper;
	public boolean listening;
	public NetworkLocationListener locationListener;

	public NetworkLocationProvider(final AmapLooper looper, final ConfigSource config) {
		this.locationListener = new NetworkLocationListener(4) {
			@Override
			public void onLocationChanged(final AmapLocationNetwork location, final AmapFps fps) {
				// A fix triggers a stop, so each startUpdates yields at most one location callback
				// here.
				NetworkLocationProvider.notifyLocationChanged(NetworkLocationProvider.this);
			}
		};
		// The ConfigSource must really be a LocationSettings, or this cast throws
		// ClassCastException.
		this.config = (LocationSettings) config;
		this.looper = looper;
	}

	public static void notifyLocationChanged(final NetworkLocationProvider provider) {
		provider.stopUpdates();
	}

	public final void stopUpdates() {
		if (this.listening) {
			AmapContext.getNetworkLocator().removeUpdates(this.locationListener);
		}
		// Cleared even when not listening, so stop may be called any number of times.
		this.listening = false;
	}

	public void startUpdates(final String string) {
		if (!this.listening) {
			this.locationListener.setInterval(this.config.interval);
			this.locationListener.setOnlayOnline(true);
			AmapContext.getNetworkLocator().requestLocationUpdates(this.locationListener, false, this.looper);
		}
		// Set after requesting so that a second start before a stop does not register the listener
		// again.
		this.listening = true;
	}

	public void reset() {
	}
}
