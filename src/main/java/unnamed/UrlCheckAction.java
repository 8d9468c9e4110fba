/*
 * Answers a JS url check. After handing the url to DownloadService.checkUrl, it replies
 * {"_action": <action>, "result": 1} if UrlRegistry holds the url and 0 otherwise.
 */
package unnamed;

import android.text.TextUtils;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlCheckAction extends JsAction {

    @Override
    public void execute(JSONObject jsonObject, JsActionRequest javaScriptRequest) throws JSONException {
        JavaScriptMethods jsMethods = getJsMethods();
        if (jsMethods == null) return;
        PageHost jsActionContext = jsMethods.getJsActionContext();

        if (jsActionContext != null && jsActionContext.isReady()) {
            if (jsonObject == null) {
                return;
            }

            //检查链接
            String url = jsonObject.optString("url", "");
            // An empty or missing url ends the call without any reply.
            if(TextUtils.isEmpty(url))return;
           ServiceLocator.getService(DownloadService.class).checkUrl(url);


            boolean check = UrlRegistry.urls.containsKey(url);
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("_action", javaScriptRequest.action);
            // A hit is consumed: the entry is removed, so asking again for the same url answers 0
            // unless it is registered again.
            if (check){
                jsonObject1.put("result", 1);
                UrlRegistry.urls.remove(url);
            } else{
                jsonObject1.put("result", 0);
            }
            jsMethods.callJs(javaScriptRequest.callback, jsonObject1.toString());
        }
    }
}
