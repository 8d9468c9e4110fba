/*
 * Connects a share activity to the share SDK. initSdk creates a single IDDShareApi.
 * handleShareRequest stores the caller's ResultListener and sends the request. onCreate hands the
 * activity's intent to the SDK. The SDK's answer comes back through an event handler into
 * handleResp, which reports to ShareResultNotifier and then to the stored listener. A pause, or
 * any exception in onCreate, sends a cancel notice and finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

public class DingTalkShareActivity implements ShareResponseHandler
{
    public ResultListener callback;
    public IDDShareApi shareApi;

    @Override
    public void initSdk(Context context, String appId, boolean debug)
    {
        // Repeat calls keep the first API instance, so a later appId or debug flag has no effect.
        if(this.shareApi != null) {
            return;
        }

        this.shareApi = DDShareApiFactory.createDDShareApi(context, appId, debug);
    }

    @Override
    public boolean isSupported() {
        // Requires initSdk to have run, since shareApi stays null until then; the same holds for
        // isInstalled and handleShareRequest.
        return this.shareApi.isDDSupportAPI();
    }

    @Override
    public boolean isInstalled() {
        return this.shareApi.isDDAppInstalled();
    }

    @Override
    public boolean handleShareRequest(BaseReq request, final ResultListener response) {
        // Only the latest listener is kept, so a second request made before a response replaces
        // the first one's listener.
        this.callback = response;
        return this.shareApi.sendReq(request);
    }

    @Override
    public void onCreate(Bundle bundle, final Activity activity, final ShareActivityListener listener) {
        DingLog.log("DDShareActivity. onCreate");

        try {
            // Without an initialised API the response cannot be read, so the activity is closed as
            // cancelled.
            if(this.shareApi == null) {
                this.finishActivity(activity);
                return;
            }

            IDDAPIEventHandler eventHandler = new IDDAPIEventHandler() {
                @Override
                public void onReq(BaseReq req){
                    if(listener != null) {
                        listener.onReq(activity);
                    }
                }

                @Override
                public void onResp(BaseResp resp) {
                    // handleResp runs before the listener, so the result and callback have already
                    // gone out when onResp observers are called.
                    DingTalkShareActivity.this.handleResp(resp);

                    if(listener != null) {
                        listener.onResp(activity);
                    }

                }
            };

            this.shareApi.handleIntent(activity.getIntent(), eventHandler);
        } catch (Exception e) {
            DingLog.log("DDShareActivity. onCreate. error: %s", e.toString(), e);
            this.finishActivity(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        DingLog.log("DDShareActivity. onReq");
    }

    @Override
    public void onPause(Activity activity) {
        // Every pause ends the activity through finishActivity, which also sends a cancel notice.
        this.finishActivity(activity);
    }

    @Override
    public void finish(Activity activity) {
        DingLog.log("DDShareActivity. finish()");
        // Only hides the soft keyboard; it does not call activity.finish().
        this.hideKeyboard(activity);
    }

    public final void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm == null) {
            return;
        }

        View focus = activity.getCurrentFocus();
        if(focus == null) {
            return;
        }

        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public final void finishActivity(Activity activity) {
        // The cancel notice goes out before finish() for every path that closes through here.
        ShareResultNotifier.getInstance().notifyCancel();
        activity.finish();
    }

    public final void handleResp(BaseResp bs) {

        int errCode = bs.mErrCode;
        DingLog.log("DDShareActivity. onResp. errCode: %s", errCode);

        switch (errCode) {
            // -2 sends nothing to ShareResultNotifier, but the listener below still gets the code.
            // For example, errCode 5 takes the default branch: notifyResult(11, -1, mErrStr), then
            // onResult(5, mErrStr).
            case -2:
                break;
            case 0:
                ShareResultNotifier.getInstance().notifyResult(11, 0, bs.mErrStr);
                break;
            default:
                ShareResultNotifier.getInstance().notifyResult(11, -1, bs.mErrStr);
        }

        if(this.callback != null) {
            this.callback.onResult(errCode, bs.mErrStr);
        }
    }
}
