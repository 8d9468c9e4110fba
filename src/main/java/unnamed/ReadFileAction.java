/*
 * Handles a JavaScript request to read a file and answers through the request's callback with a
 * JSON object carrying the echoed action and a result code. An empty path gives -1 and a missing
 * file gives 0, both answered at once on the calling thread. An existing file is read on a worker
 * pool and its bytes are Base64-encoded. The reply is then posted back to the UI thread with
 * result 1 and the content, or 0 with empty content if the read failed or the file was empty. If
 * the page is absent or not ready, no reply is sent at all.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import com.autonavi.utils.os.UiExecutor;
import com.valdevia.jsaction.JavaScriptMethods;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadFileAction extends JsAction {
   @Override
   public void execute(JSONObject arg, final JsActionRequest request) throws JSONException {
      final JavaScriptMethods jsMethod = this.getJsMethods();
      if (jsMethod != null) {
         final PageHost page = jsMethod.getJsActionContext();
         if (page != null && page.isReady()) {
            final String filePath = arg.optString("filePath", "");
            JSONObject result = new JSONObject();
            result.put("_action", request.action);
            if (TextUtils.isEmpty(filePath)) {
               result.put("result", -1);
               jsMethod.callJs(request.callback, result.toString());
            } else {
               File file = filePath.startsWith("file:///") ? new File(filePath.replace("file:///", "/")) : new File(filePath);
               if (!file.exists()) {
                  result.put("result", 0);
                  jsMethod.callJs(request.callback, result.toString());
               } else {
                  final File f = file;
                  ThreadPoolManager.execute(new Runnable() {
                     public void run() {
                        String base64 = "";

                        try {
                           byte[] bytes = AppStorage.readBytes(f);
                           // Flag 2 is Base64.NO_WRAP, so the encoded text has no line breaks
                           // inside the JSON string.
                           base64 = Base64.encodeToString(bytes, 2);
                        } catch (Exception e) {
                           Logger5.logError(e);
                        }

                        // A read exception leaves content empty, which the reply reports as result
                        // 0 rather than as an error.
                        final String content = base64;
                        UiExecutor.post(new Runnable() {
                           public void run() {
                              JSONObject result = new JSONObject();

                              try {
                                 result.put("_action", request.action);
                                 result.put("result", TextUtils.isEmpty(content) ? 0 : 1);
                                 result.put("content", content);
                                 jsMethod.callJs(request.callback, result.toString());
                              } catch (JSONException e) {
                                 Logger5.logError(e);
                              }

                           }
                        });
                     }
                  });
               }
            }

         }
      }
   }
}
