/*
 * Applies view attributes to a bar chart view. The "barchartData" key is parsed from a JSON array
 * string and handed to the view, and every other key goes to the base property handling.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.widget.property.BaseProperty;
import com.valdevia.ajx3.views.Ajx3Barchart;

import org.json.JSONArray;
import org.json.JSONException;

public class BarchartProperty extends BaseProperty<Ajx3Barchart> {

    public BarchartProperty(@NonNull Ajx3Barchart barchart, @NonNull IAjxContext context) {
        super(barchart, context);
    }

    @Override
    public void updateAttribute(String key, Object value) {
        if ("barchartData".equals(key)) {
            if (value == null) {
                return;
            }
            // Any value that is not a String fails this cast with a ClassCastException. An empty
            // string is skipped below, which leaves the chart's current data in place.
            String data = (String)value;
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    mView.setData(jsonArray);
                } catch (JSONException e) {
                    ErrorLogger.logException(e);
                }
            }
        } else {
            super.updateAttribute(key, value);
        }
    }
}
