/*
 * Listens for Bluetooth adapter on/off changes and device connection changes, turns each into
 * short text such as "CONNECTED:name,address" or "TURNING_ON", and reports it as block data with
 * id 100800 through UpTunnel. start() registers stateReceiver and stop() unregisters it, with the
 * inherited started flag keeping the two paired. The filter also takes ACL connect and disconnect
 * broadcasts, but onReceive formats only the two adapter actions, so those leave the text empty
 * and send nothing.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.amap.location.support.AmapContext;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.log.ALLog;
import com.amap.location.support.uptunnel.UpTunnel;

public class BluetoothStateReceiver extends BaseCollector {

    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stays empty for any other action or an unmatched adapter state, which the check
            // before reporting relies on to send nothing.
            String state = "";
            if (intent.getAction().equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
                // With no device extra only the prefix is sent, for example "CONNECTED:".
                BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    state = device.getName() + "," + device.getAddress();
                }
                // The default -1 matches no case, so the text is sent as plain "name,address" with
                // no prefix.
                int switchState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
                switch (switchState) {
                    case BluetoothAdapter.STATE_DISCONNECTED:
                        state = "DISCONNECTED:" + state;
                        break;
                    case BluetoothAdapter.STATE_CONNECTING:
                        state = "CONNECTING:" + state;
                        break;
                    case BluetoothAdapter.STATE_CONNECTED:
                        state = "CONNECTED:" + state;
                        break;
                    case BluetoothAdapter.STATE_DISCONNECTING:
                        state = "DISCONNECTING:" + state;
                        break;
                }
            }else if(intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
                // The default 0 matches none of the four adapter states, so a missing extra leaves
                // the text empty.
                int switchState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (switchState) {
                    case BluetoothAdapter.STATE_OFF:
                        state = "OFF";
                        break;
                    case BluetoothAdapter.STATE_ON:
                        state = "ON";
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        state = "TURNING_OFF";
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        state = "TURNING_ON";
                        break;
                }
            }
            if(!TextUtils.isEmpty(state)){
                // getBytes uses the platform default charset.
                UpTunnel.reportBlockData(100800, state.getBytes());
            }
        }
    };

    public BluetoothStateReceiver(AmapLooper amapLooper) {
        super(amapLooper);
    }

    @Override
    public void start() {
        try {
            // A second start() while running does not register again.
            if (!started) {
                IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
                filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
                AmapContext.getContext().registerReceiver(stateReceiver, filter);

            }
            // Reached only if registration did not throw, so a failed start leaves started false
            // and can be retried.
            started = true;
        } catch (Exception e) {
            ALLog.d(e);
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public void stop() {
        try {
            if (started) {
                // Unregistering a receiver that was never registered throws, so this runs only
                // after a successful start; if it throws, started stays true.
                AmapContext.getContext().unregisterReceiver(stateReceiver);
            }
            started = false;
        } catch (Exception e) {
            ALLog.d(e);
        }
    }

    @Override
    public void release() {
    }
}
