/*
 * Fetches the WeChat share callback in onCreate and gives it the first intent there and every
 * later intent in onNewIntent, with itself as listener. A request and a response both end with the
 * service closing the activity.
 */
package com.valdevia.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.ServiceLocator;
import unnamed.ShareActivityListener;
import unnamed.ShareApi;
import unnamed.ShareCallback;

/**
 * WeChat's share and mini program callback Activity: hands its intent to the share service's
 * WeChat part and closes once WeChat's answer is handled.
 */
public class WXEntryActivity extends Activity implements ShareActivityListener {
    private ShareCallback weChat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weChat = ServiceLocator.get(ShareApi.class).getWxShareService();
        weChat.handleCreate(savedInstanceState, this, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Set before the intent is handed on, so getIntent returns the new intent from here on.
        setIntent(intent);
        weChat.handleIntent(intent, this, this);
    }

    @Override
    public void onReq(Activity activity) {
        weChat.finish(activity);
    }

    @Override
    public void onResp(Activity activity) {
        weChat.finish(activity);
    }
}
