/*
 * Lists the devices paired with this phone at the moment of each snapshot, one line per device,
 * taken from the platform's bonded device set.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

import com.amap.location.support.AmapContext;
import com.amap.location.support.handler.AmapLooper;

/** Records the paired Bluetooth devices: "name,address" per line. */
public class BluetoothCollector extends SnapshotCollector {
    public BluetoothCollector(AmapLooper looper, ConfigSource config) {
        super(looper, config);
    }

    @Override
    public String snapshot() {
        StringBuilder sb = new StringBuilder();
        for (BluetoothDevice d : AmapContext.getSignalManager().getBluetooth().getBondedDevices()) {
            // A device without a name appends the text null.
            sb.append(d.getName()).append(',').append(d.getAddress()).append('\n');
        }
        return sb.toString();
    }
}
