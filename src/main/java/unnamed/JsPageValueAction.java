/*
 * Returns the current page's value to a script callback. It needs a request, the script bridge and
 * a ready page host whose data is a Page; otherwise nothing is sent.
 */
package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

import org.json.JSONObject;

public class JsPageValueAction extends JsAction {

    @Override
    public void execute(JSONObject data, JsActionRequest request) {
        if (request == null) {
            return;
        }
        JavaScriptMethods javaScriptMethods = getJsMethods();
        if (javaScriptMethods == null) {
            return;
        }
        PageHost pageHost = javaScriptMethods.getJsActionContext();
        if (pageHost == null || !pageHost.isReady()) {
            return;
        }
        if (!(pageHost.getData() instanceof Page)) {
            return;
        }
        Page page = (Page) pageHost.getData();
        try {
            JSONObject object = new JSONObject();
            object.put("_action", request.action);
            // Pages that are not AbstractBasePage still get a reply, holding only "_action" and no
            // "value".
            if (page instanceof AbstractBasePage) {
                object.put("value", ((AbstractBasePage<?>) page).getPageValue());
            }
            javaScriptMethods.callJs(request.callback, object.toString());
        } catch (Exception e) {
            // A failure while building or sending the reply is reported, not rethrown.
            Logger5.reportError(e);
        }
    }
}
