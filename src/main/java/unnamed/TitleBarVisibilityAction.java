/*
 * Shows or hides the current page's title bar and status bar on request from JS, then replies to
 * the callback with {"message":"success"}. It only acts when the page host is ready and holds a
 * Page with a content view.
 */
package unnamed;

import android.view.View;

import com.autonavi.minimap.common.R;
import com.valdevia.jsaction.JavaScriptMethods;
import com.valdevia.widget.ui.TitleBar;

import org.json.JSONException;
import org.json.JSONObject;

public class TitleBarVisibilityAction extends JsAction
{
    @Override
    public void execute(final JSONObject jsonObject, final JsActionRequest javaScriptRequest) throws JSONException
    {
        JavaScriptMethods jsMethods = getJsMethods();
        if (jsMethods == null) return;
        PageHost jsActionContext = jsMethods.getJsActionContext();

        if (jsActionContext != null && jsActionContext.isReady())
        {
            if (jsActionContext.getData() instanceof Page)
            {
                Page page = (Page) jsActionContext.getData();

                // A missing "hidden" key reads as false, so both bars become visible.
                boolean hidden = jsonObject.optBoolean("hidden");
                if (page.getContentView() != null)
                {
                    View titleBar = page.getContentView().findViewById(R.id.titleBar);
                    View statusBar = page.getContentView().findViewById(R.id.statusBar);
                    // Only a real TitleBar triggers the change; otherwise neither bar is touched
                    // and no reply is sent to JS.
                    if (titleBar instanceof TitleBar)
                    {
                        titleBar.setVisibility(hidden?View.GONE:View.VISIBLE);
                        statusBar.setVisibility(hidden?View.GONE:View.VISIBLE);

                        JSONObject result = new JSONObject();
                        result.put("message", "success");
                        JavaScriptMethods jsNew = getJsMethods();

                        jsNew.callJs(javaScriptRequest.callback, result.toString());
                    }
                }
            }
        }
    }
}
