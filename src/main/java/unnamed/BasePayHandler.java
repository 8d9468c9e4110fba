/*
 * Abstract WeChat event handler. getWeChatApi builds and registers the SDK API once. onCreate
 * passes an incoming intent to that API with this object as the handler and reports whether WeChat
 * accepted it. onNewIntent does the same for an activity that is reused.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valdevia.global.AMapAppGlobal;

/**
 * WeChat pay over the WeChat SDK: the API for the app's WeChat app id, and the handling of the
 * intent WeChat's pay callback Activity receives (its answer arrives in onResp).
 */
public abstract class BasePayHandler implements IWXAPIEventHandler {
    private IWXAPI api;

    public IWXAPI getWeChatApi() {
        // The first call reads WX_APPID from a fresh AppConfig and registers the app; later calls
        // reuse that api.
        if (api == null) {
            Context context = AMapAppGlobal.getApplication();
            String appId = new AppConfig(context).getValue("WX_APPID");
            api = WXAPIFactory.createWXAPI(context, appId, true);
            api.registerApp(appId);
        }
        return api;
    }

    public void onCreate(Intent intent, PayHandler handler) {
        handler.onHandled(getWeChatApi().handleIntent(intent, this));
    }

    public void onNewIntent(Intent intent, Activity activity, PayHandler handler) {
        // setIntent runs first, so later getIntent calls in the activity see the new intent rather
        // than the one it started with.
        activity.setIntent(intent);
        onCreate(intent, handler);
    }

    public void finish(Activity activity) {
        activity.finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }
}
