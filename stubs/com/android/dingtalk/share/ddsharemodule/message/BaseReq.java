// Stand-in for the DingTalk share SDK's request base.
package com.android.dingtalk.share.ddsharemodule.message;

public class BaseReq {
    public String mTransaction;
}
