/*
 * Holds one overlay's fixed image, layer and id, plus data parsed from JSON and a snapshot bitmap,
 * both of which can change; parse fills data and destroy drops the bitmap reference.
 */
package unnamed;

import android.graphics.Bitmap;

import com.autonavi.minimap.ajx3.context.IAjxContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cached overlay image for the map bridge's points: the image path or a page node's snapshot,
 * with its data (JSON, e.g. anchor) and whether it is drawn on top.
 */
public class AjxOverlay {
    public final String image;
    public final boolean onTop;
    public final int id;
    public JSONObject data;
    public Bitmap snapshot;

    public AjxOverlay(String image, boolean onTop, int id) {
        this.image = image;
        this.onTop = onTop;
        this.id = id;
    }

    public boolean parse(String json) {
        try {
            data = new JSONObject(json);
            return true;
        } catch (JSONException | NullPointerException e) {
            return false;
        }
    }

    /**
     * The context is not used; only the bitmap is kept.
     */
    public void setSnapshot(IAjxContext context, Bitmap bitmap) {
        snapshot = bitmap;
    }

    public void destroy() {
        snapshot = null;
    }
}
