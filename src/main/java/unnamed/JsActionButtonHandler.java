/*
 * Installs a button on JavaScriptMethods with text from the JSON "buttonText" and no image.
 * Pressing it sends the JSON "function" object as a string, with the request's callbackId.
 */
package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONObject;

public class JsActionButtonHandler extends JsAction {
  @Override
  public void execute(final JSONObject jsonObject, final JsActionRequest request) {
    JavaScriptMethods javaScriptMethods = getJavaScriptMethods();
    if (javaScriptMethods == null) {
      return;
    }
    javaScriptMethods.setActionConfigurable(new ActionConfigurable() {
      @Override
      public String getButtonText() {
        return jsonObject.optString("buttonText");
      }

      @Override
      public String getImageUrl() {
        return null;
      }

      @Override
      public boolean performAction() {
        JSONObject function = jsonObject.optJSONObject("function");
        // Without a "function" object or a request the action reports false and sends nothing.
        if (function == null || request == null) {
          return false;
        }
        
        // Looked up again when pressed; if it is null by then, nothing is sent but true is still
        // returned.
        JavaScriptMethods javaScriptMethods = JsActionButtonHandler.this.getJavaScriptMethods();
        if (javaScriptMethods != null) {
          javaScriptMethods.send(new String[]{function.toString(), request.callbackId});
        }
        return true;
      }
    });
  }
}
