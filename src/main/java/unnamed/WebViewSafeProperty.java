/*
 * Applies the src, documentString and reload attributes to an Ajx3WebView, checking URL loads
 * against a safe-URL control JSON from WebViewPage. setSource remembers the URL and marks it as
 * loaded, after which documentString updates are ignored; reload replays the stored URL through
 * the same policy. loadUrlWithPolicy picks one of four modes by the control's "type": no check, a
 * level taken from a stored white list, a per-page whiteList falling back to that level, or the
 * per-page list alone. Return codes follow matchWhiteListState: 1 means loaded or allowed, and 3
 * means blocked with a JS error raised on the view.
 */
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

    /**
     * The same object as mView, kept with its concrete type so that invokeJsError can be called.
     */
    public Ajx3WebView webView;
    /**
     * True while a non-empty src is set, and used to make loadDocumentString do nothing.
     */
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
        // A null or empty value clears the source, so later documentString updates load again.
        if (value == null) {
            src = null;
            srcLoaded = false;
            return;
        }
        String url = (String) value;
        if (!TextUtils.isEmpty(url)) {
            srcLoaded = true;
            src = url;
            loadUrlWithPolicy(url, 1);
        } else {
            src = null;
            srcLoaded = false;
        }
    }

    /**
     * HTML strings are loaded only while no src is set.
     */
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

    /**
     * flag 1 loads the URL, while any other flag only evaluates the policy. The URL is put into
     * the view's WebViewCache first in every case. An empty control allows the URL; an unparsable
     * control is logged, returns 1 and loads nothing.
     */
    public int loadUrlWithPolicy(String url, int flag) {
        WebViewCache cacheInstance = mView.getWebViewCache();
        if (cacheInstance != null) {
            cacheInstance.put(url, url);
        }
        String safeUrlControl = WebViewPage.getSafeUrlControl();
        if (TextUtils.isEmpty(safeUrlControl)) {
            if (flag == 1) {
                mView.loadUrl(url);
            }
            return 1;
        }
        try {
            JSONObject safeUrlControlJson = new JSONObject(safeUrlControl);
            int type = safeUrlControlJson.optInt("type");
            JSONArray whiteList = safeUrlControlJson.optJSONArray("whiteList");
            // 不开启白名单功能
            if (type == 0) {
                if (flag == 1) {
                    mView.loadUrl(url);
                }
                return 1;
            } else if (type == 1) {
                // In this mode the stored level only decides whether a report is sent, and the URL
                // is always loaded.
                return applyWhiteListPolicy(getWhiteListLevel(url), flag, url);
            } else if (type == 2) {
                // Explicit entries in the per-page list decide first, and unmatched URLs fall back
                // to the stored level.
                int whiteListLevel = getWhiteListLevel(url);
                int matchState = matchWhiteListState(whiteList, url);
                if (matchState == 1) {
                    if (flag == 1) {
                        mView.loadUrl(url);
                    }
                    return 1;
                } else if (matchState == 3) {
                    webView.invokeJsError();
                    return 3;
                }
                return applyWhiteListPolicy(whiteListLevel, flag, url);
            } else {
                // Any other type uses the per-page list alone. Unmatched URLs (4) still load, and
                // only an explicit deny blocks.
                int matchState = matchWhiteListState(whiteList, url);
                if (matchState == 1 || matchState == 4) {
                    if (flag == 1) {
                        mView.loadUrl(url);
                    }
                    return 1;
                } else if (matchState == 3) {
                    webView.invokeJsError();
                    return 3;
                }
            }
        } catch (JSONException e) {
            ErrorLogger.logException(e);
        }
        return 1;
    }

    /**
     * Level 3 only triggers a report. The URL still loads when flag is 1, and the result is always
     * 1.
     */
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
            // The event is sent to JS under "webview" with the action safeControlInvaildUrl.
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
            JSONObject entry = list.optJSONObject(i);
            int state = entry.optInt("state");
            String uri = entry.optString("url");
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

    /**
     * Reads the "white_list" JSON array from KeyValueStore3. An empty or missing list, or a parse
     * error, gives 1.
     */
    public final int getWhiteListLevel(String url) {
        try {
            KeyValueStore3 configStore = ServiceLocator.get(KeyValueStore3.class);
            String content = configStore.get(MonitorStoreKey.safe_url_white_list.toString())
                    .getString("white_list", "");
            if (TextUtils.isEmpty(content)) {
                return 1;
            }
            JSONArray whiteList = new JSONArray(content);
            if (whiteList.length() < 1) {
                return 1;
            }

            int defaultValue = 1;
            boolean hasItem = false;
            for (int i = 0; i < whiteList.length(); i++) {
                JSONObject entry = whiteList.getJSONObject(i);
                String uri = entry.optString("url");
                int level = entry.optInt("level");
                int effectFlag = entry
                        .optInt("effectFlag");
                long endTime = entry.optLong("endTime");
                long currentTime = System.currentTimeMillis();
                if (!TextUtils.isEmpty(uri) && url.startsWith(uri)) {
                    hasItem = true;
                    if (effectFlag == 1) {
                        defaultValue = level == 1 ? 2 : 1;
                        break;
                    } else if (effectFlag == 2) {
                        // With effectFlag 2 the entry applies only until endTime in epoch
                        // milliseconds; after that the result is 3, which applyWhiteListPolicy
                        // reports.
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
