/*
 * Tracks whether position collection is switched on by remote parameter pushes. startListening and
 * stopListening add and remove the listener. Each JSON push is handled on the task's handler,
 * where it records a pending key in IceGatherConfig. Commands 0 and 1 then set the active state
 * and arm a timeout of IceGatherConfig.cd seconds that resets it. gatherConfig.onStateChanged runs
 * when the state flips, and isActive reports state 1.
 */
package unnamed;

import com.amap.location.support.AmapContext;
import com.amap.location.support.handler.AmapHandler;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.icecream.IcecreamHostUtils;
import com.amap.location.support.icecream.IcecreamParamListener;
import com.amap.location.support.log.ALLog;

import org.json.JSONObject;

public class PosColGatherer extends BaseLocationTask {

    /**
     * Parsing and state changes are reposted to the handler, so they run on its thread rather than
     * on the pushing thread.
     */
    public IcecreamParamListener paramListener = new IcecreamParamListener() {
        @Override
        public void onParamChanged(final String json) {
            // The handler is read once; while it is null, pushes are dropped.
            AmapHandler currentHandler = handler;
            if (currentHandler != null) {
                currentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);

                            int cmd = jsonObject.optInt("poscol_cmd", -1);
                            // A push without poscol_cmd is ignored entirely and sets no pending
                            // key.
                            if (cmd == -1) {
                                return;
                            }

                            int lowMode = jsonObject.optInt("poscol_lowMode", 0);
                            int highMode = jsonObject.optInt("poscol_highMode", 0);
                            // For example, low 5 and high 2 pack to 2 * 2^32 + 5 = 8589934597.
                            long currentMode = packIntsToLong(lowMode, highMode);

                            jsonObject.optInt("poscol_noused", 1);
                            jsonObject.optString("engien_col", "");

                            String naviId = jsonObject.optString("poscol_naviid", "");

                            // The key format is elapsed-realtime,mode,naviId.
                            IceGatherConfig.pendingKey = AmapContext.getPlatformStatus().getElapsedRealtime() + "," + currentMode + "," + naviId;

                            // cmd 3、4 不改变采集状态
                            if (cmd == 3 || cmd == 4) {
                                return;
                            }

                            // Any other command, such as 2, clears the state; a timeout already
                            // armed stays posted.
                            state = 0;

                            if (cmd == 0 || cmd == 1) {
                                state = 1;
                                // Each push of command 0 or 1 moves the deadline forward; for
                                // example, cd 30 fires 30000 ms after the latest push.
                                handler.removeCallbacks(timeoutTask);
                                handler.postDelayed(timeoutTask, IceGatherConfig.cd * 1000);
                            }

                            if (state != lastState) {
                                gatherConfig.onStateChanged();
                            }
                            lastState = state;

                        } catch (Exception e) {
                            ALLog.e("ice_gather", e);
                        }
                    }
                });
            }
        }
    };

    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Forces the inactive state and notifies unconditionally.
            state = 0;
            lastState = state;
            gatherConfig.onStateChanged();
        }
    };

    public PosColGatherer(AmapLooper looper, GatherConfig gatherConfig) {
        super(looper, gatherConfig);
    }

    @Override
    public void stopListening() {
        IcecreamHostUtils.removeParamListener(paramListener);
    }

    @Override
    public void startListening() {
        IcecreamHostUtils.addParamListener(paramListener);
    }

    @Override
    public boolean isActive() {
        return state == 1;
    }


    // 低 32 位为 a，高 32 位为 b
    public static long packIntsToLong(int a, int b) {
        // Masking stops sign extension. For example, a = -1 fills only the low 32 bits instead of
        // turning the whole long into -1.
        return (b & 0xFFFFFFFFL) << 32 | (a & 0xFFFFFFFFL);
    }


}
