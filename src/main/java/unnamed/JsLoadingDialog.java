/*
 * Shows or hides one loading dialog on request from page script. A type of 1 creates the dialog on
 * first use, sets its text and shows it; any other type dismisses and drops it. Nothing runs when
 * no script methods are available.
 */
package unnamed;

import com.valdevia.global.AMapAppGlobal;
import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONObject;

/**
 * 加载对话框
 * Params:
 * type: 1 为 show, 其他为 hide
 * text: String, 显示的内容
 */
public class JsLoadingDialog extends JsAction {

    /**
     * Shared across calls, so repeated show requests update one dialog instead of stacking new
     * ones.
     */
    public LoadingDialog dialog = null;

    @Override
    public void execute(final JSONObject argument, final JsActionRequest callback) {
        JavaScriptMethods javaScriptMethods = getJsMethods();
        if (javaScriptMethods == null) {
            return;
        }

        String text = argument.optString("text");
        int type = argument.optInt("type");
        // optInt gives 0 when "type" is missing or not a number, so such requests hide the dialog.
        if (type == 1) {
            if (dialog == null) {
                dialog = new LoadingDialog(AMapAppGlobal.getNewMapActivity());
            }
            dialog.setText(text);
            dialog.show();
        } else {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

}
