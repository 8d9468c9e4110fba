/*
 * Builds a snapshot string of two comma-separated numbers: the telephony coarse network type, then
 * 1 or 0 for whether Wi-Fi is enabled. For example, "2,0" means mobile data with Wi-Fi off.
 * Scheduling is inherited from SnapshotCollector.
 */
package unnamed;

import com.amap.location.support.AmapContext;
import com.amap.location.support.handler.AmapLooper;

/** Records the network kind (0 none, 1 Wi-Fi, 2 mobile, 3 other) and whether Wi-Fi is on. */
public class NetworkCollector extends SnapshotCollector {
    public NetworkCollector(AmapLooper looper, ConfigSource config) {
        super(looper, config);
    }

    @Override
    public String snapshot() {
        return AmapContext.getSignalManager().getTelephony().getNetworkCoarseType() + ","
                + (AmapContext.getSignalManager().getWifi().isWifiEnabled() ? 1 : 0);
    }
}
