/*
 * Gathers iBeacon sightings between reports and hands them out as text. startCollect registers the
 * listener on the collector's looper, stopCollect removes it, and snapshot drains what was
 * gathered, so each report holds only beacons heard since the previous one.
 */
package unnamed;

import com.amap.location.support.AmapContext;
import com.amap.location.support.bean.bluetooth.AmapBluetooth;
import com.amap.location.support.bean.bluetooth.AmapBluetoothIBeacon;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.signal.bluetooth.AmapIBeaconListener;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Records the iBeacons heard since the last report: "uuid,major,minor,rssi" per line, at most size. */
public class BeaconCollector extends SnapshotCollector {
    /**
     * Keyed by uuid, major and minor, so a beacon heard again gets its newer rssi but keeps its
     * first place; it is locked because the callbacks and snapshot both use it.
     */
    private final Map<String, String> heard = new LinkedHashMap<>();
    public final AmapIBeaconListener listener = new AmapIBeaconListener() {
        @Override
        public long getInterval() {
            return 0;
        }

        @Override
        public int getBluetoothType() {
            return 2;
        }

        @Override
        public void onBluetoothChanged(int type, List<AmapBluetooth> data) {
            synchronized (heard) {
                for (AmapBluetooth b : data) {
                    // The size check comes before the put, so a full map ignores even beacons
                    // already in it until snapshot clears it.
                    if (b instanceof AmapBluetoothIBeacon && heard.size() < config.size) {
                        AmapBluetoothIBeacon i = (AmapBluetoothIBeacon) b;
                        heard.put(i.uuid + "," + i.major + "," + i.minor, i.uuid + "," + i.major + "," + i.minor + "," + i.rssi);
                    }
                }
            }
        }
    };

    public BeaconCollector(AmapLooper looper, ConfigSource config) {
        super(looper, config);
    }

    @Override
    public void startCollect() {
        if (!active && AmapContext.getSignalManager().getBluetooth().isBluetoothEnable()) {
            AmapContext.getSignalManager().getBluetooth().requestIBeaconUpdate(listener, looper);
        }
        // active turns true even when Bluetooth is off, so no listener is added until stopCollect
        // resets it.
        active = true;
    }

    @Override
    public void stopCollect() {
        AmapContext.getSignalManager().getBluetooth().removeIBeaconUpdate(listener);
        active = false;
    }

    @Override
    public String snapshot() {
        synchronized (heard) {
            StringBuilder sb = new StringBuilder();
            for (String line : heard.values()) sb.append(line).append('\n');
            heard.clear();
            return sb.toString();
        }
    }
}
