/*
 * Watches parameter JSON pushed by the Icecream host and tracks the scene it carries. prepare
 * registers the listener and release removes it. Each change is parsed on the task's handler
 * thread, where stage is updated and the callback fires when the scene differs from the previous
 * one. isReady reports whether the current stage equals the scene given to the constructor.
 */
package unnamed;

import com.amap.location.support.handler.AmapHandler;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.icecream.IcecreamHostUtils;
import com.amap.location.support.icecream.IcecreamParamListener;
import com.amap.location.support.log.ALLog;

import org.json.JSONObject;

public class SceneParamWatcher extends LooperTask {

    public IcecreamParamListener paramListener = new IcecreamParamListener() {
        @Override
        public void onParamChanged(final String json) {
            // Uses a local copy, so the handler that is checked for null is the same one posted
            // to.
            AmapHandler currentHandler = handler;
            if (currentHandler != null) {
                // Parsing and the stage updates run on the handler's looper thread, not on the
                // thread that delivered the change.
                currentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject param = new JSONObject(json);
                            // -100023 marks a missing scene value
                            int scene = param.optInt(
                                "loc_scene",
                                -100023);
                            // When loc_scene is absent, stage and lastStage stay unchanged and no
                            // callback fires.
                            if (scene == -100023) {
                                return;
                            }
                            stage = scene;
                            // With lastStage 3, a scene of 5 fires the callback once; a second 5
                            // does not.
                            if (lastStage != stage) {
                                callback.onStageChanged();
                            }
                            lastStage = stage;
                        } catch (Exception e) {
                            // Malformed JSON is logged and otherwise ignored.
                            ALLog.d(e);
                        }
                    }
                });
            }
        }
    };
    public int targetScene;

    public SceneParamWatcher(AmapLooper looper,
                             GatherConfig config,
                             int targetScene) {
        super(looper, config);
        this.targetScene = targetScene;
    }

    @Override
    public void prepare() {
        IcecreamHostUtils.addParamListener(paramListener);
    }

    @Override
    public void release() {
        IcecreamHostUtils.removeParamListener(paramListener);
    }

    @Override
    public boolean isReady() {
        return stage == targetScene;
    }
}
