/*
 * Location-driven task that switches on when fixes report the target scene with enough confidence.
 * A listener is added by startListening and removed by stopListening. It reads the scene and
 * confidence attributes of each fix. Once the same scene has held for three fixes, it sets the
 * inherited state to 1 or 0. The gather config is told only when that state changes, and isActive
 * reports state 1.
 */
package unnamed;

import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.icecream.IcecreamHostUtils;
import com.amap.location.support.signal.gnss.AmapLocationListener;

public class SceneGatherStrategy extends BaseLocationTask {
    public int targetScene;
    public int minConfidence;
    public int currentScene;

    public AmapLocationListener sceneListener = new AmapLocationListener("gather_stgy") {
        public int sameSceneCount = 3;

        @Override
        public void onLocationChanged(AmapLocation location) {
            if (location == null) {
                return;
            }
            int scene = location.getOptAttrInt("scence", -1);
            int confidence = location.getOptAttrInt("confidence", 0);
            // Scene index as a bit mask, -1 when the location carries no scene
            int sceneIDBit;
            if (scene == -1) {
                sceneIDBit = -1;
            } else {
                // Scene 3 becomes bit 4, so targetScene must be given in this bit form to match.
                sceneIDBit = 1 << (scene - 1);
            }

            if (currentScene != sceneIDBit) {
                // Shifting 1 left never yields zero, and currentScene starts at 0, so the first
                // fix always resets the counter; its starting value of 3 has no effect.
                sameSceneCount = 0;
            }

            // Re-evaluate only after three consecutive fixes in the same scene
            sameSceneCount++;
            if (sameSceneCount >= 3) {
                state = 0;
                // Confidence must reach minConfidence; a different scene or lower confidence
                // leaves state at 0.
                if (targetScene == sceneIDBit && confidence >= minConfidence) {
                    state = 1;
                }

                if (lastState != state) {
                    gatherConfig.onStateChanged();
                }
                lastState = state;
            }
            currentScene = sceneIDBit;
        }

        @Override
        public void onStatusChanged(String provider, int status) {
        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onProviderDisabled(String s) {
        }
    };

    public SceneGatherStrategy(AmapLooper amapLooper, GatherConfig gatherConfig,
                                   int targetScene, int minConfidence) {
        super(amapLooper, gatherConfig);
        this.targetScene = targetScene;
        this.minConfidence = minConfidence;
    }

    @Override
    public boolean isActive() {
        return state == 1;
    }

    @Override
    public void startListening() {
        IcecreamHostUtils.addLocationListener(sceneListener);
    }

    @Override
    public void stopListening() {
        IcecreamHostUtils.removeLocationListener(sceneListener);
    }
}
