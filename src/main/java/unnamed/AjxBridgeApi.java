/*
 * Declares a bridge contract on top of BaseApi: registering a JS callback, a debug flag, native
 * invocation with an Ajx context, value formatting, token setting, a network check, stored-value
 * reads and cache clearing.
 */
package unnamed;

import android.content.Context;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

public interface AjxBridgeApi extends BaseApi {
    void registerCallback(JsFunctionCallback callback);

    boolean isDebugEnabled();

    void invokeNative(IAjxContext ajxContext, String data);

    String formatValue(String value, int mode, boolean enabled);

    void setAuthToken(String token);

    /**
     * 检查wifi或者数据流量是否可用
     */
    boolean isNetworkAvailable(Context context);

    String readStoredValue(String key, int mode);

    void clearCache();
}
