/*
 * Rate-limits location reports. reportLocations forwards at most one batch per intervalMillis to
 * the listener, holding only locations added after the last one sent; lastLocation and
 * lastReportTime carry that state between calls.
 */
package unnamed;

import com.sophon.securitydefence.bean.GpsInfo;

import java.util.LinkedList;

public class GpsThrottle {

    public DeviceInfo2 listener;
    public GpsInfo lastLocation;
    public long lastReportTime = 0L;
    public long intervalMillis = 1000L;

    public void setListener(DeviceInfo2 listener) {
        this.listener = listener;
    }

    public void reportLocations(LinkedList<GpsInfo> locations) {
        if (listener == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastReportTime < intervalMillis) {
            return;
        }

        // 只上报上次上报位置之后新增的位置
        int lastLocationIndex = locations.indexOf(lastLocation);
        LinkedList<GpsInfo> gpsInfoList = new LinkedList<>();
        // When the last sent location is absent (first call, or dropped from the list), the whole
        // list goes out; if it sits at index 2 of 5, indices 3 and 4 go.
        if (lastLocationIndex >= 0) {
            for (int i = lastLocationIndex + 1; i < locations.size(); i++) {
                gpsInfoList.add(locations.get(i));
            }
        } else {
            gpsInfoList = locations;
        }
        lastLocation = locations.getLast();

        listener.onLocations(gpsInfoList);
        // Stamped after the listener returns, so the interval counts from the end of the previous
        // report.
        lastReportTime = System.currentTimeMillis();
    }
}
