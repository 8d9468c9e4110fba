/*
 * Builds a text snapshot of the current Wi-Fi scan list each time it is asked, with one line per
 * access point.
 */
package unnamed;

import android.net.wifi.ScanResult;

import com.amap.location.support.AmapContext;
import com.amap.location.support.handler.AmapLooper;

/** Records the Wi-Fi access points of the last scan: "bssid,level,frequency" per line, at most size. */
public class WifiCollector extends SnapshotCollector {
    public WifiCollector(AmapLooper looper, ConfigSource config) {
        super(looper, config);
    }

    @Override
    public String snapshot() {
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (ScanResult r : AmapContext.getSignalManager().getWifi().getScanResults()) {
            // The counter breaks out once size entries are written: with size 3 the fourth result
            // stops the loop, and size 0 gives an empty string.
            if (n++ >= config.size) break;
            sb.append(r.BSSID).append(',').append(r.level).append(',').append(r.frequency).append('\n');
        }
        return sb.toString();
    }
}
