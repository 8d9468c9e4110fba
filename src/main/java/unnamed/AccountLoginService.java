/*
 * Handles account login state held in a key-value store. The page-event method saves the caller's
 * request and opens the login page. The readers parse the JSON stored under "login_token_key" for
 * its "token" and "loginType" fields. Both reset and release blank that entry and the in-memory
 * client token, then do their own teardown. Clearing writes an empty string, which the readers
 * treat as "no token".
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.amap.api.navi.AmapNaviPage;
import com.valdevia.ajx3.Ajx3Page;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号服务
 */
public class AccountLoginService implements NavigationService {

    @Override
    public void handlePageEvent(@Nullable Page pageContext, @Nullable LoginRequest jsRequest) {
        if (pageContext == null) {
            Logger5.log("accountTAG", "openLoginHomePage pageContext is null");
            return;
        }
        // The request is put into the shared holder before the page is launched; a null request is
        // stored as well.
        LoginRequestHolder.getInstance().setRequest(jsRequest);
        Bundle2 bundle = new Bundle2();
        bundle.put("url", TerminalInfo.loginPageUrl);
        PageLauncher.startPage(pageContext, Ajx3Page.class, bundle);
    }

    @Override
    public String getPageName() {
        String ret = "";
        String sToken = ServiceLocator.getService(KeyValueStore3.class).get(StorageType.SharedPreferences.toString()).getString("login_token_key", "");
        // An empty or missing value, as clearLocalToken leaves it, returns "" without any parsing.
        if (TextUtils.isEmpty(sToken)) {
            return ret;
        }
        try {
            JSONObject jsonObject = new JSONObject(sToken);
            // optString gives "" when the JSON has no "token" field; malformed JSON is logged and
            // also returns "".
            ret = jsonObject.optString("token");
        }
        catch (JSONException e) {
            Logger5.logException(e);
        }
        return ret;
    }

    @Override
    public void reset() {
        // Besides clearing the token, reset leaves the route activity and clears the session,
        // while release notifies onLogout instead.
        clearLocalToken();
        AmapNaviPage.getInstance().exitRouteActivity();
        SessionManager.getInstance().getSession().clear();
    }

    @Override
    public String getTraceId() {
        // This reads from a separate "loginServiceData" store, not the token store, and returns
        // null when nothing was saved.
        String lastTrace = ServiceLocator.getService(KeyValueStore3.class).get("loginServiceData").getString("service_LoginData", null);
        return lastTrace;
    }

    @Override
    public int getStackSize() {
        String tokenJson = ServiceLocator.getService(KeyValueStore3.class).get(StorageType.SharedPreferences.toString()).getString("login_token_key", "");
        if (TextUtils.isEmpty(tokenJson)) {
            return 1;
        }
        try {
            JSONObject jsonObject = new JSONObject(tokenJson);
            // For example, {"loginType":2} gives 2, while a missing field, an empty value or
            // malformed JSON all give 1.
            return jsonObject.optInt("loginType", 1);
        }
        catch (JSONException e) {
            Logger5.logException(e);
        }
        return 1;
    }

    /**
     * 释放资源，清理登录缓存，token等信息
     */
    @Override
    public void release() {
        clearLocalToken();
        ServiceLocator.getService(AppInfoService.class).onLogout();
    }

    public final void clearLocalToken() {
        //将本地保存的token数据置空
        ServiceLocator.getService(KeyValueStore3.class).get(StorageType.SharedPreferences.toString()).putString("login_token_key", "");
        //APP 内存中的 token 信息也需要置空
        ServiceLocator.getService(AppInitContext.class).getClient().getConfig().put("token", null);
    }

}
