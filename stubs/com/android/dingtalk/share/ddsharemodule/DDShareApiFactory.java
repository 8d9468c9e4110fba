// Stand-in for the DingTalk share SDK's API factory and the DingTalk host app (plain): the app is
// not installed unless a test sets hostAppInstalled; requests the app was sent are kept in sentRequests,
// and a callback intent carries the app's answer as BaseResp extras.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DDShareApiFactory {
    public static boolean hostAppInstalled;
    public static final List<BaseReq> sentRequests = new CopyOnWriteArrayList<>();

    public static IDDShareApi createDDShareApi(Context context, String appId, boolean debug) {
        return new IDDShareApi() {
            @Override
            public boolean isDDAppInstalled() {
                return hostAppInstalled;
            }

            @Override
            public boolean isDDSupportAPI() {
                // This stub answers the same flag as isDDAppInstalled, so any installed host app
                // counts as supporting the API; the DingTalk SDK also checks that the installed
                // app's version supports sharing.
                return hostAppInstalled;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!hostAppInstalled) {
                    return false;
                }
                sentRequests.add(req);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IDDAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(BaseResp.EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.mErrCode = intent.getIntExtra(BaseResp.EXTRA_ERR_CODE, 0);
                resp.mErrStr = intent.getStringExtra(BaseResp.EXTRA_ERR_STR);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
