/*
 * Passes the starting intent and every new one to the pay service. The service's completion calls
 * its finish with this activity, whatever the handled value is.
 */
package com.valdevia.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.PayService;
import unnamed.ServiceLocator;

/**
 * WeChat's pay callback Activity: hands its intent to the pay service and closes once handled.
 */
public class WXPayEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayService payService = ServiceLocator.get(PayService.class);
        payService.onCreate(getIntent(), handled -> payService.finish(this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The service is looked up again on each call rather than kept in a field.
        PayService payService = ServiceLocator.get(PayService.class);
        payService.onNewIntent(intent, this, handled -> payService.finish(this));
    }
}
