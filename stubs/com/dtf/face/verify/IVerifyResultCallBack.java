package com.dtf.face.verify;

/** Stand-in for the DTF face SDK's verify result callback: the flow's end with its code and message. */
public interface IVerifyResultCallBack {
    void sendResAndExit(String code, String message);
}
