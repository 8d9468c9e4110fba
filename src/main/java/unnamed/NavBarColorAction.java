/*
 * Handles a JS bridge message that recolors a WebViewPage's title bar: navBarColor sets the
 * background, isNavStyleDark picks dark or white title text, and a stored icon name sets the back
 * button image. The icon is loaded through the context of the first Ajx3Page found among the
 * OverlayRegistry items. Once a ready Page is found, the JS callback with the request's action
 * name is always sent from finally, even when nothing changes or an exception is logged.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.common.R;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.jsaction.JavaScriptMethods;
import com.valdevia.webivew.page.WebViewPage;
import com.valdevia.widget.ui.TitleBar;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NavBarColorAction extends JsAction {

    /**
     * Returns without any callback when there are no JS methods, the host is missing or not ready,
     * or its data is not a Page.
     */
    @Override
    public void execute(JSONObject msgJson, JsActionRequest request) throws JSONException {
        JavaScriptMethods jsContext = getJsMethods();
        if (null == jsContext) {
            return;
        }
        PageHost pageContext = jsContext.getJsActionContext();
        if (pageContext == null || !pageContext.isReady()
                || !(pageContext.getData() instanceof Page)) {
            return ;
        }

        Page page = (Page)pageContext.getData();

        try {
            JSONObject params = msgJson;
            String navBarColor = params.optString("navBarColor");  //#1A1A1A
            // This return sits inside the try, so finally still sends the callback.
            if (TextUtils.isEmpty(navBarColor)) {
                return;
            }
            // Values other than 0 or 1 leave the title text color unchanged.
            int isNavStyleDark = params.optInt("isNavStyleDark", 0);//0:#FFFFFF  1:#222222

            // Any other Page type gets no styling, but it still receives the callback.
            if (page instanceof WebViewPage) {
                // A missing titleBar throws inside the try; the exception is logged and the
                // callback still goes out.
                TitleBar titleBar = (TitleBar)((WebViewPage) page).getContentView().findViewById(R.id.titleBar);

                //背景颜色
                titleBar.setBackgroundColor(Color.parseColor(ColorUtils.toColorString(navBarColor)));

                //字体颜色
                if (isNavStyleDark == 1) {
                    titleBar.getmTitleTView().setTextColor(Color.parseColor("#222222"));
                } else if (isNavStyleDark == 0) {
                    titleBar.getmTitleTView().setTextColor(Color.parseColor("#FFFFFF"));
                }

                //返回按钮图标
                String backIconName = AppSettings.getInstance().getPrefs().getString("navH5BackIcon", "");
                // The icon changes only when the preference is non-empty and findAjxContext finds
                // an Ajx3Page.
                if (!TextUtils.isEmpty(backIconName)) {
                    IAjxContext ajxContext = findAjxContext();
                    if (ajxContext != null) {
                        Bitmap bitmap = IconLoader.loadBitmap(ajxContext, backIconName);
                        titleBar.getmBackImg().setImageBitmap(bitmap);
                    }
                }
            }
        } catch (Exception e) {
            Logger5.error(e);
        } finally {
            // The reply carries only the "_action" field, set from the request.
            JSONObject json = new JSONObject();
            json.put("_action", request.action);
            jsContext.callJs(request.callback, json.toString());
        }
    }

    /**
     * 获取AjxContext
     */
    public final IAjxContext findAjxContext() {
        // Walks the registry by index and returns the Ajx context of the first host that is an
        // Ajx3Page. It returns null for a null or empty list, or when no host matches.
        List<Item> pageList = OverlayRegistry.getItems();
        if (pageList == null || pageList.isEmpty()) {
            return null;
        }
        for (int index = 0; index < pageList.size(); index++) {
            Page page = OverlayRegistry.getHostById(index);
            if (page instanceof Ajx3Page) {
                return ((Ajx3Page) page).getAjxView().getAjxContext();
            }
        }
        return null;
    }
}
