// Stand-in for the DingTalk share SDK's response (code and text the host app answers with).
package com.android.dingtalk.share.ddsharemodule.message;

public class BaseResp {
    public static final String EXTRA_ERR_CODE = "_dd_errcode";
    public static final String EXTRA_ERR_STR = "_dd_errstr";

    public int mErrCode;
    public String mErrStr;
}
