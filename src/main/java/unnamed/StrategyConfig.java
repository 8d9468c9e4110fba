/*
 * Reads the strategy from JSON. A missing or non-numeric scene becomes -1, and a missing or
 * non-numeric confidence becomes 0.
 */
package unnamed;

import org.json.JSONObject;

/** The gather strategy ("stgy"): gather in one location scene reached with a minimum confidence. */
public class StrategyConfig {
    public final int scene;
    public final int confidence;

    public StrategyConfig(JSONObject json) {
        scene = json.optInt("scene", -1);
        confidence = json.optInt("confidence", 0);
    }
}
