/*
 * Forwards every ShareResponseHandler call, with unchanged arguments and return values, to one
 * DingTalkShareActivity that each wrapper builds in its constructor. No state or logic lives here,
 * so all behaviour, including handling of a share request and its ResultListener, belongs to the
 * delegate.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

public class ActivityDelegateWrapper implements ShareResponseHandler {
    /**
     * Final and created per wrapper instance, so two wrappers never share a delegate.
     */
    public final ShareResponseHandler delegate;

    public ActivityDelegateWrapper() {
        this.delegate = new DingTalkShareActivity();
    }

    @Override
    public void finish(Activity activity) {
        delegate.finish(activity);
    }

    @Override
    public void initSdk(Context context, String appkey, boolean isLogEnable) {
        delegate.initSdk(context, appkey, isLogEnable);
    }

    @Override
    public boolean isInstalled() {
        return delegate.isInstalled();
    }

    @Override
    public boolean isSupported() {
        return delegate.isSupported();
    }

    @Override
    public void onCreate(Bundle bundle, Activity activity, ShareActivityListener shareActivityListener) {
        delegate.onCreate(bundle, activity, shareActivityListener);
    }

    @Override
    public void onPause(Activity activity) {
        delegate.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        delegate.onResume(activity);
    }

    @Override
    public boolean handleShareRequest(BaseReq baseReq, ResultListener resultListener) {
        return delegate.handleShareRequest(baseReq, resultListener);
    }
}
