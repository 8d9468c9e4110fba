/*
 * Answers a page's permission query. It checks the named permission through PermissionService and
 * calls back with either grantedPermission or rejectPermission set to that name.
 */
package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 权限查询
 */
@Deprecated
public class JsPermissionAction extends JsAction {

	@Override
	public void execute(JSONObject jsObject, JsActionRequest request)
			throws JSONException {
		JavaScriptMethods mJsMethods = getJsMethods();
		if (mJsMethods == null) {
			return;
		}
		PageHost pageContext = mJsMethods.getJsActionContext();
		// Nothing is sent back unless the page host exists and is ready.
		if (pageContext != null && pageContext.isReady()) {
			if(request==null){
				return;
			}
			// A missing "permission" key gives "", which is still checked and answered.
			String perName = jsObject.optString("permission");
			JSONObject callbackJsonObject = new JSONObject();
			callbackJsonObject.put("_action", request.action);
			PermissionService permissionService = ServiceLocator.getService(PermissionService.class);
			// The boolean is turned into 1 or 0 only to choose which key goes into the reply.
			int result = permissionService.hasPermission(perName) ? 1 : 0;
			if (result == 1) {
				//已授权
				callbackJsonObject.put("grantedPermission", perName);
			} else {
				//拒绝
				callbackJsonObject.put("rejectPermission", perName);
			}
			mJsMethods.callJs(request.callback, callbackJsonObject
					.toString());
		}
	}

}
