/*
 * Builds a bundle carrying the JS request's action and a result callback, then opens the page
 * registered for the photo action on top of the current page stack. When that page reports a JSON
 * result, it is turned into a string and passed to the JS function the request names. Errors are
 * only logged, so the JS side then gets no call.
 */
package unnamed;

import com.valdevia.global.Callback;
import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONObject;

/**
 * Opens the photo page (camera or gallery, PageRegistry action photo_select_camera_gallery) for a
 * web page's JS request; the picked photo goes back to the request's callback.
 */
public class CameraLauncher {
    public static final String PHOTO_PAGE_ACTION = "amap.basemap.action.photo_select_camera_gallery";
    private static final CameraLauncher instance = new CameraLauncher();

    public static CameraLauncher getInstance() {
        return instance;
    }

    public void open(final JavaScriptMethods jsMethods, final JsActionRequest request) {
        Bundle2 bundle = new Bundle2();
        bundle.putString("_action", request.action);
        bundle.putObject("callback", new Callback<JSONObject>() {
            @Override
            public void callback(JSONObject result) {
                jsMethods.callJs(request.callback, result.toString());
            }

            @Override
            public void error(Throwable throwable, boolean isCallbackError) {
                ErrorLogger.logException(throwable);
            }
        });
        // PageStack must have a top page at this point, since startPage is called on it directly.
        PageStack.getTopPage().startPage(PageNavigationUtils.findPageClassByAction(PHOTO_PAGE_ACTION), bundle);
    }
}
