// Stand-in for the Alipay SDK's AuthTask (sign-in, plain): every request is answered not authorised
// (resultStatus 6001); requests asked are kept.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AuthTask {
    public static final List<String> askedAuths = new CopyOnWriteArrayList<>();

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        askedAuths.add(authInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "not authorised");
        return result;
    }
}
