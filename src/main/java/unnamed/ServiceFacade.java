/*
 * A singleton. api lazily creates and registers the WeChat API, and handleRequest stores the
 * caller's ShareRequest in pending and sends the request. The WeChat callback Activity passes its
 * intent to handleCreate or handleIntent, which record that activity and its listener and let the
 * SDK call onReq or onResp. onResp takes pending once and reports the result to it, then to
 * ShareResultNotifier for share messages, then to the listener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valdevia.global.AMapAppGlobal;

/**
 * The WeChat share service over the WeChat SDK: sends share and mini program requests to the
 * WeChat app and hands its answer, which arrives through the WeChat callback Activity, to the
 * request's ShareRequest and to ShareResultNotifier.
 */
public class ServiceFacade implements IWXAPIEventHandler {
    /** The code reported when WeChat is not installed or too old. */
    public static final int ERR_NOT_INSTALLED = -5;

    private static final ServiceFacade INSTANCE = new ServiceFacade();

    private IWXAPI api;
    /**
     * Only one request is tracked; a later handleRequest overwrites it.
     */
    private ShareRequest pending;
    private ShareActivityListener listener;
    private Activity activity;

    public static ServiceFacade getInstance() {
        return INSTANCE;
    }

    /**
     * The first call reads WX_APPID from the app config, creates the API and registers the app id;
     * later calls reuse that API.
     */
    public IWXAPI api() {
        if (api == null) {
            Context context = AMapAppGlobal.getApplication();
            String appId = new AppConfig(context).getValue("WX_APPID");
            api = WXAPIFactory.createWXAPI(context, appId, true);
            api.registerApp(appId);
        }
        return api;
    }

    public boolean isInstalled() {
        return api().isWXAppInstalled();
    }

    /**
     * Installed is not enough: a support API level of 0 counts as not ready.
     */
    public boolean isReady() {
        return isInstalled() && api().getWXAppSupportAPI() > 0;
    }

    public void openPage(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-Activity context start the view.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens a WeChat mini program: user name, path and mini program type. */
    public void startAction(String userName, String path, int type, ShareRequest request) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = type;
        handleRequest(req, request);
    }

    public boolean handleRequest(BaseReq req, ShareRequest request) {
        // When WeChat is not installed, the request hears ERR_NOT_INSTALLED at once and nothing is
        // sent.
        if (!isInstalled()) {
            if (request != null) {
                request.onResult(ERR_NOT_INSTALLED, "not installed or not support", "");
            }
            return false;
        }
        // Set before sending so the answer can find it; cleared and reported as ERR_SENT_FAILED
        // when sendReq returns false.
        pending = request;
        boolean sent = api().sendReq(req);
        if (!sent) {
            pending = null;
            if (request != null) {
                request.onResult(BaseResp.ErrCode.ERR_SENT_FAILED, "send failed", "");
            }
        }
        return sent;
    }

    public void handleCreate(Bundle savedInstanceState, Activity activity, ShareActivityListener listener) {
        handleIntent(activity.getIntent(), activity, listener);
    }

    public void handleIntent(Intent intent, Activity activity, ShareActivityListener listener) {
        this.activity = activity;
        this.listener = listener;
        // An intent the SDK does not handle closes the callback activity.
        if (!api().handleIntent(intent, this)) {
            finish(activity);
        }
    }

    public void finish(Activity activity) {
        activity.finish();
    }

    @Override
    public void onReq(BaseReq req) {
        if (listener != null) {
            listener.onReq(activity);
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        ShareRequest request = pending;
        // Cleared first, so one answer reaches a request only once.
        pending = null;
        // Only mini program answers carry extMsg; the others pass an empty string.
        String extMsg = resp instanceof WXLaunchMiniProgram.Resp ? ((WXLaunchMiniProgram.Resp) resp).extMsg : "";
        if (request != null) {
            request.onResult(resp.errCode, resp.errStr, extMsg);
        }
        if (resp instanceof SendMessageToWX.Resp) {
            ShareResultNotifier notifier = ShareResultNotifier.getInstance();
            // Any nonzero errCode becomes -1, tagged with the notifier's current type.
            notifier.notifyResult(notifier.currentType, resp.errCode == 0 ? 0 : -1, resp.errStr);
        }
        if (listener != null) {
            listener.onResp(activity);
        }
    }
}
