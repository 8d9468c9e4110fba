package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.widget.property.BaseProperty;
import com.valdevia.ajx3.views.Ajx3WebView;
import com.valdevia.webivew.page.WebViewPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewSafeProperty extends BaseProperty<Ajx3WebView> {

    public Ajx3WebView webView;
    public boolean srcLoaded;
    public String src;

    public WebViewSafeProperty(@NonNull Ajx3WebView view, @NonNull IAjxContext ajxContext) {
        super(view, ajxContext);
        srcLoaded = false;
        src = null;
        webView = view;
    }

    @Override
    public void updateAttribute(String attr, Object value) {
        switch (attr) {
            case "src":
                setSource(value);
                break;
            case "documentString":
                loadDocumentString(value);
                break;
            case "reload":
                reloadDocument();
                break;
            default:
                super.updateAttribute(attr, value);
                break;
        }
    }

    public final void setSource(Object value) {
        if (value == null) {
            src = null;
            srcLoaded = false;
            return;
        }
        String trimUrl = (String) value;
        if (!TextUtils.isEmpty(trimUrl)) {
            srcLoaded = true;
            src = trimUrl;
            loadUrlWithPolicy(trimUrl, 1);
        } else {
            src = null;
            srcLoaded = false;
        }
    }

    public final void loadDocumentString(Object value) {
        if (srcLoaded) {
            return;
        }
        if (value == null) {
            return;
        }
        String documentString = (String) value;
        if (!TextUtils.isEmpty(documentString)) {
            mView.loadData(documentString, "text/html; charset=UTF-8", null);
        }
    }

    public final void reloadDocument() {
        if (!TextUtils.isEmpty(src)) {
            loadUrlWithPolicy(src, 1);
        }
    }

    public int loadUrlWithPolicy(String url, int flag) {
        WebViewCache cacheInstance = mView.getWebViewCache();
        if (cacheInstance != null) {
            cacheInstance.put(url, url);
        }
        String srcPermission = WebViewPage.getSafeUrlControl();
        if (TextUtils.isEmpty(srcPermission)) {
            if (flag == 1) {
                mView.loadUrl(url);
            }
            return 1;
        }
        try {
            JSONObject permissionObj = new JSONObject(srcPermission);
            int type = permissionObj.optInt("type");
            JSONArray sWhiteList = permissionObj.optJSONArray("whiteList");
            // 不开启白名单功能
            if (type == 0) {
                if (flag == 1) {
                    mView.loadUrl(url);
                }
                return 1;
            } else if (type == 1) {
                return applyWhiteListPolicy(getWhiteListLevel(url), flag, url);
            } else if (type == 2) {
                int whiteListNum = getWhiteListLevel(url);
                int ret = matchWhiteListState(sWhiteList, url);
                if (ret == 1) {
                    if (flag == 1) {
                        mView.loadUrl(url);
                    }
                    return 1;
                } else if (ret == 3) {
                    webView.invokeJsError();
                    return 3;
                }
                return applyWhiteListPolicy(whiteListNum, flag, url);
            } else {
                int ret = matchWhiteListState(sWhiteList, url);
                if (ret == 1 || ret == 4) {
                    if (flag == 1) {
                        mView.loadUrl(url);
                    }
                    return 1;
                } else if (ret == 3) {
                    webView.invokeJsError();
                    return 3;
                }
            }
        } catch (JSONException e1) {
            ErrorLogger.logException(e1);
        }
        return 1;
    }

    public final int applyWhiteListPolicy(int level, int flag, String url) {
        if (level == 3) {
            reportUnsafeUrl(url);
        }
        if (flag == 1) {
            mView.loadUrl(url);
        }
        return 1;
    }

    public final void reportUnsafeUrl(String url) {
        try {
            JSONObject json = new JSONObject();
            json.put("url", url);
            json.put("action", "safeControlInvaildUrl");
            ServiceLocator.get(JsBridge.class).sendEvent("webview",
                    json.toString());
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
    }

    /**
     * 是否在白名单中
     *
     * @return 1:允许, 3:禁止, 4:未匹配
     */
    public final int matchWhiteListState(JSONArray list, String url) {
        if (list == null || list.length() < 1) {
            return 4;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject obj = list.optJSONObject(i);
            int state = obj.optInt("state");
            String uri = obj.optString("url");
            if (!TextUtils.isEmpty(uri)) {
                url = UrlUtils.normalizeUrl(url);
                if (url.startsWith(uri)) {
                    if (state == 1) {
                        return 1;
                    } else {
                        return 3;
                    }
                }
            }
        }
        return 4;
    }

    public final int getWhiteListLevel(String url) {
        try {
            KeyValueStore3 configStore = ServiceLocator.get(KeyValueStore3.class);
            String content = configStore.get(MonitorStoreKey.safe_url_white_list.toString())
                    .getString("white_list", "");
            if (TextUtils.isEmpty(content)) {
                return 1;
            }
            JSONArray jsonArray = new JSONArray(content);
            if (jsonArray.length() < 1) {
                return 1;
            }

            int defaultValue = 1;
            boolean hasItem = false;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject wList = jsonArray.getJSONObject(i);
                String uri = wList.optString("url");
                int level = wList.optInt("level");
                int effectFlag = wList
                        .optInt("effectFlag");
                long endTime = wList.optLong("endTime");
                long currentTime = System.currentTimeMillis();
                if (!TextUtils.isEmpty(uri) && url.startsWith(uri)) {
                    hasItem = true;
                    if (effectFlag == 1) {
                        defaultValue = level == 1 ? 2 : 1;
                        break;
                    } else if (effectFlag == 2) {
                        if (currentTime <= endTime) {
                            defaultValue = level == 1 ? 2 : 1;
                        } else {
                            defaultValue = 3;
                        }
                        break;
                    } else {
                        defaultValue = 1;
                    }
                } else {
                    hasItem = false;
                }
            }
            if (!hasItem) {
                defaultValue = 3;
            }
            return defaultValue;
        } catch (JSONException e) {
            ErrorLogger.logException(e);
            return 1;
        }
    }
}
