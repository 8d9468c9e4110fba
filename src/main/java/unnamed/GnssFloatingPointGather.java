/*
 * Watches passive GNSS fixes and marks the task active while the latest valid fix looks like a
 * jump from the one before it. The listener is registered by startListening and removed by
 * stopListening. Each valid fix is compared with lastLocation by isJumpLocation, which sets state
 * to 1 or 0. The config is notified only when state differs from lastState. Then both lastState
 * and lastLocation move forward, so each check uses the previous valid fix. isActive just reads
 * state. offsetLocation supplies the dead-reckoned point for the short-interval check.
 */
package unnamed;

import com.amap.location.support.AmapContext;
import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.signal.gnss.AmapLocationListener;

/**
 * Flags jump points in passive GNSS fixes. While the latest valid fix was a jump, state is 1 and
 * isActive is true.
 */
public class GnssFloatingPointGather extends BaseLocationTask {

    /**
     * Previous valid fix, or null before the first one; when it is null no fix counts as a jump.
     */
    public AmapLocation lastLocation;

    public GnssFloatingPointGather(AmapLooper looper, GatherConfig config) {
        super(looper, config);
    }

    public AmapLocationListener gnssListener = new AmapLocationListener("Gather_GnssFloatingPointStgy") {
        @Override
        public void onLocationChanged(AmapLocation amapLocation) {
            if (!LocationUtils.isValid(amapLocation)) {
                return;
            }
            // Invalid fixes return early above, so they never change state and never replace
            // lastLocation.
            state = isJumpLocation(amapLocation, lastLocation) ? 1 : 0;
            // onStateChanged fires only on a 0↔1 transition, not on every fix.
            if (lastState != state) {
                gatherConfig.onStateChanged();
            }
            lastState = state;
            lastLocation = amapLocation;
        }

        @Override
        public void onStatusChanged(String provider, int status) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    @Override
    public boolean isActive() {
        return state == 1;
    }

    @Override
    public void startListening() {
        AmapContext.getSignalManager().getGnss().requestPassiveUpdates(gnssListener, looper);
    }

    @Override
    public void stopListening() {
        AmapContext.getSignalManager().getGnss().removePassiveUpdates(gnssListener);
    }

    //判断是否跳点，true:跳点，false：非跳点
    public final boolean isJumpLocation(AmapLocation now, AmapLocation last) {
        if (now == null || last == null) {
            return false;
        }
        // A fix below this speed returns false before the timing or distance checks run, even when
        // it is far from the previous fix.
        if (now.getSpeed() < 2.77777777777777777d) {//速度小于10km/h不认为是jump
            return false;
        }
        boolean positionIsInNextArea = false;

        float usv = (now.getSpeed() + last.getSpeed()) / 2;//平均速度（m/s）,跟上一个点求均值计算

        // A fix whose UTC time is not later than the last one gives zero or negative dt, and so
        // zero or negative s.
        double dt = (now.getLocationUtcTime() - last.getLocationUtcTime()) / 1000.0;//时间（s）
        double s = usv * dt;//路程（m）
        double d = last.distanceTo(now);//距离（m）

        double acc = now.getAccuracy();//精度

        double ar = Math.toRadians(last.getBearing());
        // First test, for fixes under 3 s apart: the distance travelled by average speed is
        // compared with the straight-line gap. Example: speeds 20 and 18 m/s give usv 19, dt 1 s
        // gives s 19 m, gap d 40 m, accuracy 5 m; |19−40| = 21 > 10, so it is a jump. Any accuracy
        // over 12 m also counts as a jump here.
        if (dt < 3 && (Math.abs(s - d) > 2 * acc || acc > 12)) {
            return true;
        }

        // Second test, for fixes under 2 s apart: project the last fix s metres along its bearing.
        // Flag a jump when the new fix lands more than twice its accuracy from that projected
        // point, or when accuracy exceeds 12.
        if (dt < 2) {
            double east = Math.sin(ar) * s, north = Math.cos(ar) * s;
            AmapLocation endPostion = offsetLocation(last, east, north);
            d = now.distanceTo(endPostion);//距离（m）
            positionIsInNextArea = (d > 2 * acc || acc > 12);
            if (positionIsInNextArea) {
                return true;
            }
        }
        return false;
    }

    // 按东向、北向偏移（m）推算新位置
    public final AmapLocation offsetLocation(AmapLocation srcLocation,
                                             double east, double north) {
        // The metre offsets are divided by a latitude-dependent radius in metres plus altitude,
        // and the radians are converted to degrees. The east step is also divided by
        // cos(latitude), so it grows toward the poles and is undefined at them.
        double lon = srcLocation.getLongitude();
        double gpsLat = srcLocation.getLatitude();

        double sinLat = Math.sin(Math.toRadians(gpsLat));
        double cosLat = Math.cos(Math.toRadians(gpsLat));

        double dLng = Math.toDegrees(east
                / ((0.003352813177897 * sinLat * sinLat + 1.0) * 6.378137E06 + srcLocation.getAltitude()) / cosLat);
        double dLat = Math.toDegrees(north
                / ((0.010058439533691 * sinLat * sinLat + 0.993294373644206) * 6.378137E06 + srcLocation.getAltitude()));

        double distlon = lon + dLng;
        double distlat = gpsLat + dLat;
        // Only longitude, latitude and altitude are copied to the new point; speed, bearing, time
        // and accuracy keep the constructor's values.
        AmapLocation dstAmapLocation = new AmapLocation("gps", 0, -999);
        dstAmapLocation.setLongitude(distlon);
        dstAmapLocation.setLatitude(distlat);
        dstAmapLocation.setAltitude(srcLocation.getAltitude());
        return dstAmapLocation;
    }
}
