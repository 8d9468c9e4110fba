/*
 * Maps attribute updates for a ripple view onto its animation controls and gradient color. The
 * keys cancel, resume, play and pause each call the matching view method and ignore the value;
 * play calls start. The color key is checked or resolved before use, and any other key falls
 * through to the base handling, which never sees the five handled keys.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.widget.property.BaseProperty;
import com.valdevia.ajx3.views.ripple.Ajx3RippleView;

import java.util.regex.Pattern;

public class RippleProperty extends BaseProperty<Ajx3RippleView> {

    /**
     * Accepts only '#' followed by exactly 6 or 8 hex digits, such as "#FF8800" or "#80FF8800".
     * Strings such as "#F80" or "FF8800" fail.
     */
    public static final Pattern colorPattern = Pattern.compile("^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{8})$");

    public final Ajx3RippleView rippleView;

    public RippleProperty(@NonNull Ajx3RippleView ajx3RippleView, @NonNull IAjxContext iAjxContext) {
        super(ajx3RippleView, iAjxContext);
        this.rippleView = ajx3RippleView;
    }

    @Override
    public void updateAttribute(String key, Object value) {
        // A switch on a String throws NullPointerException when key is null.
        switch (key) {
            case "cancel":
                cancel();
                break;
            case "resume":
                resume();
                break;
            case "play":
                play();
                break;
            case "color":
                setColor(value);
                break;
            case "pause":
                pause();
                break;
            default:
                super.updateAttribute(key, value);
                break;
        }
    }

    public final void cancel() {
        rippleView.cancel();
    }

    // Colors not in #RRGGBB / #AARRGGBB form are looked up in the SaaS color config
    public final void setColor(Object colorObj) {
        // A value that is not a String, including null, is ignored, and the current color stays.
        if (!(colorObj instanceof String)) {
            return;
        }
        String color = (String) colorObj;
        if (!colorPattern.matcher(color).matches()) {
            // For a non-matching name, the config value loses its first two characters and gains a
            // leading '#', so "xx112233" becomes "#112233". An empty lookup leaves the original
            // string as it is.
            String userColorConfig = Ajx.getInstance().getSaasColorConfig(color);
            if (!TextUtils.isEmpty(userColorConfig)) {
                color = "#" + userColorConfig.substring(2);
            }
        }
        rippleView.setGradientColor(color);
    }

    public final void play() {
        rippleView.start();
    }

    public final void pause() {
        rippleView.pause();
    }

    public final void resume() {
        rippleView.resume();
    }
}
