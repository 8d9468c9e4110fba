/*
 * Sets up gathering only when the cloud config parses and is accepted. It then creates a
 * GatherManager and starts the command and GNSS-jump listeners, plus a scene strategy when the
 * config names a scene. Each listener calls back through GatherConfig, and onStateChanged starts
 * gathering while any listener is active and stops it when none is. A null manager marks a plug-in
 * that never set up, so callbacks and onDestroy do nothing.
 */
package unnamed;

import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.icecream.IcecreamPlugin;
import com.amap.location.support.log.ALLog;

import org.json.JSONObject;

/**
 * The ice gather plug-in of the location host: on load it reads the cloud config and listens for
 * the gather command, for jumps in the passive GNSS fixes (and, with a strategy, for the location
 * scene); gathering runs while one of them is on.
 */
public class IceGatherPlugin implements IcecreamPlugin, GatherConfig {
    public GatherManager manager;
    public PosColGatherer command;
    public SceneGatherStrategy scene;
    public GnssFloatingPointGather gnssJump;

    @Override
    public void onCreate(AmapLooper looper, String config) {
        try {
            // A rejected or unparsable config returns before any field is set, which leaves
            // manager null.
            if (!IceGatherConfig.parseConfig(new JSONObject(config))) return;
        } catch (Exception e) {
            ALLog.e("ice_gather", e);
            return;
        }
        manager = new GatherManager(looper, () -> ALLog.d("ice_gather", "gather session done"));
        command = new PosColGatherer(looper, this);
        command.startListening();
        gnssJump = new GnssFloatingPointGather(looper, this);
        gnssJump.startListening();
        if (IceGatherConfig.stgy != null && IceGatherConfig.stgy.scene > 0) {
            // Scene number n becomes bit n-1, so scene 3 gives mask 4.
            scene = new SceneGatherStrategy(looper, this, 1 << (IceGatherConfig.stgy.scene - 1), IceGatherConfig.stgy.confidence);
            scene.startListening();
        }
    }

    @Override
    public void onStateChanged() {
        if (manager == null) return;
        // scene is optional and is therefore null-checked, while command and gnssJump always exist
        // once manager does.
        if (command.isActive() || gnssJump.isActive() || (scene != null && scene.isActive())) {
            manager.startGather();
        } else {
            manager.stopGather();
        }
    }

    @Override
    public void onStageChanged() {
        // A stage change is handled the same way as a state change.
        onStateChanged();
    }

    @Override
    public void onDestroy() {
        if (manager == null) return;
        command.stopListening();
        gnssJump.stopListening();
        if (scene != null) scene.stopListening();
        manager.stopGather();
        manager.release();
    }
}
