/*
 * Forwards create, resume and pause to the DingTalk share delegate after the framework call, and
 * forwards finish before it. The delegate gets this activity as its listener. A response closes
 * the activity, while a request leaves it open.
 */
package com.valdevia.app.ddshare;

import android.app.Activity;
import android.os.Bundle;

import unnamed.ActivityDelegate;
import unnamed.ServiceLocator;
import unnamed.ShareActivityListener;
import unnamed.ShareApi;

/**
 * DingTalk's share callback Activity: its lifecycle goes to the share service's DingTalk part
 * (DingTalkShareActivity), which reads DingTalk's answer from the intent and closes it.
 */
public class DDShareActivity extends Activity implements ShareActivityListener {
    private ActivityDelegate dingTalk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up only in onCreate, so the other callbacks rely on onCreate having run first.
        dingTalk = ServiceLocator.get(ShareApi.class).getDDShareService(this);
        dingTalk.onCreate(savedInstanceState, this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        dingTalk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dingTalk.onPause(this);
    }

    @Override
    public void finish() {
        // Runs before super.finish, so the delegate is told about every close, including those
        // started from onResp.
        dingTalk.finish(this);
        super.finish();
    }

    @Override
    public void onReq(Activity activity) {
    }

    @Override
    public void onResp(Activity activity) {
        // When the activity passed in is this one, the call goes through finish above and so
        // reaches the delegate too.
        activity.finish();
    }
}
