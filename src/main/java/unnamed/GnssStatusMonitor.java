/*
 * Listens for satellite status and hands each update to LocationServiceFacade on one looper
 * thread: the given looper, or the main looper when none is given. System callbacks only post a
 * message, and the handler does the forwarding. Message 1 carries the GnssStatus object, while
 * message 2 makes the handler query GpsStatus from the LocationManager. register() and
 * unregister() are synchronized, and they log failures such as a missing permission instead of
 * throwing.
 */
package unnamed;

import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Forwards satellite status to the location service (LocationServiceFacade) on the handler's looper. It uses
 * GnssStatus.Callback from API 24 and GpsStatus.Listener below that.
 */
public final class GnssStatusMonitor {
    /**
     * Also queried on the handler thread for message 2, because the legacy listener event carries
     * no status.
     */
    public LocationManager locationManager;
    /**
     * Only one of gnssCallback and gpsListener is built, chosen by API level in the constructor.
     * register and unregister pick the same one by the same test.
     */
    public GnssStatus.Callback gnssCallback;
    public GpsStatus.Listener gpsListener;
    public Handler handler;

    public GnssStatusMonitor(Context context, Looper looper) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.handler = new Handler((looper == null) ? Looper.getMainLooper() : looper) {
            public void handleMessage(Message msg) {
                // A message 1 arriving below API 24 is ignored, since the GnssStatus type exists
                // only from there.
                if (msg.what == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    GnssStatus gnssStatus = (GnssStatus) msg.obj;
                    if (gnssStatus != null) {
                        LocationServiceFacade.getInstance().onGnssStatusChanged(gnssStatus);
                    }
                } else if (msg.what == 2) {
                    try {
                        // Passing null makes the manager create a new status object on each query.
                        // A SecurityException, such as a missing location permission, is logged
                        // and the update skipped.
                        GpsStatus gpsStatus = locationManager.getGpsStatus(null);
                        if (gpsStatus != null) {
                            LocationServiceFacade.getInstance().onGpsStatusChanged(gpsStatus);
                        }
                    } catch (SecurityException e) {
                        Logger5.logException(e);
                    }

                }

            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.gnssCallback = new GnssStatus.Callback() {
                public void onStarted() {
                }

                public void onStopped() {
                }

                public void onFirstFix(int ttffMillis) {
                }

                public void onSatelliteStatusChanged(GnssStatus status) {
                    // The status object travels in msg.obj to the handler thread.
                    handler.obtainMessage(1, status).sendToTarget();
                }
            };
        } else {
            this.gpsListener = new GpsStatus.Listener() {
                public void onGpsStatusChanged(int event) {
                    // Other events, such as started, stopped or first fix, are dropped.
                    if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
                        handler.obtainMessage(2).sendToTarget();
                    }

                }
            };
        }

    }

    /**
     * Unregisters the same object that register() added, so the pair must run on the same
     * instance.
     */
    public synchronized void unregister() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.locationManager.unregisterGnssStatusCallback(this.gnssCallback);
            } else {
                this.locationManager.removeGpsStatusListener(this.gpsListener);
            }
        } catch (Exception ex) {
            Logger5.logException(ex);
        }

    }

    public synchronized void register() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.locationManager.registerGnssStatusCallback(this.gnssCallback);
            } else {
                this.locationManager.addGpsStatusListener(this.gpsListener);
            }
        } catch (Exception ex) {
            Logger5.logException(ex);
        }

    }
}
