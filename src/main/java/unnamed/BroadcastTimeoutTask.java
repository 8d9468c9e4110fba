/*
 * Tracks whether a type-1 host broadcast has arrived in the last 10 seconds. startListening and
 * stopListening register and unregister the listener with IcecreamHostUtils. Each broadcast sets
 * the inherited currentState to 1 and restarts a 10-second timer on the inherited handler. If no
 * further broadcast arrives, timeoutRunnable sets the state back to 0. The stateListener is
 * notified on the switch to active and on every timeout.
 */
package unnamed;

import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.icecream.IcecreamBroadcastListener;
import com.amap.location.support.icecream.IcecreamHostUtils;

public class BroadcastTimeoutTask extends BaseLocationTask {

    public IcecreamBroadcastListener broadcastListener = new IcecreamBroadcastListener() {
        @Override
        public void handleMessage(int type, long arg0, long arg1, Object obj) {
            // Messages of any other type are ignored and leave the state and the timer unchanged.
            if (type == 1) {
                BroadcastTimeoutTask.this.currentState = 1;
                // lastState lets a burst of broadcasts fire onStateChanged only once, on the first
                // switch from inactive.
                if (1 != BroadcastTimeoutTask.this.lastState) {
                    BroadcastTimeoutTask.this.stateListener.onStateChanged();
                }
                BroadcastTimeoutTask.this.lastState = BroadcastTimeoutTask.this.currentState;
                // Removing the pending callback before posting keeps a single timeout queued, so
                // the 10 seconds always count from the latest broadcast.
                if (null != BroadcastTimeoutTask.this.handler) {
                    // restart the timeout that resets the state when no further broadcast arrives
                    BroadcastTimeoutTask.this.handler.removeCallbacks(BroadcastTimeoutTask.this.timeoutRunnable);
                    BroadcastTimeoutTask.this.handler.postDelayed(BroadcastTimeoutTask.this.timeoutRunnable,
                            10000L);
                }
            }
        }

        @Override
        public int getAction() {
            return 1;
        }
    };

    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Both fields are reset together so that the next broadcast counts as a change again.
            BroadcastTimeoutTask.this.currentState = 0;
            BroadcastTimeoutTask.this.lastState = BroadcastTimeoutTask.this.currentState;
            BroadcastTimeoutTask.this.stateListener.onStateChanged();
        }
    };

    public BroadcastTimeoutTask(AmapLooper amapLooper, GatherConfig config) {
        super(amapLooper, config);
    }

    @Override
    public void stopListening() {
        IcecreamHostUtils.removeBroadcastListener(broadcastListener);
    }

    @Override
    public void startListening() {
        IcecreamHostUtils.addBroadcastListener(broadcastListener);
    }

    @Override
    public boolean isActive() {
        // True from a broadcast until its timeout fires.
        return currentState == 1;
    }
}
